/*
 * Lists and counts top-level active posts with plain SQL: each query is SELECT_POSTS or a COUNT,
 * then the shared POSTS filter, one condition, and for lists the newest-first page clause, with
 * values bound in that same order.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.model.PnMessages;
import com.drasania.hibernate.service.IPnMessageService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service("pnMessageService")
public class PnMessageServiceImpl implements IPnMessageService {

	/**
	 * Ends in AND so each caller appends exactly one condition.
	 */
	private static final String POSTS = " FROM PN_MESSAGES m WHERE m.PARENT_MESSAGE_ID IS NULL AND m.RECORD_STATUS = 'A' AND ";

	/**
	 * Per row, POSTED_BY is the poster's display name, TOTAL_COUNT the active posts on the same
	 * target object (so equal on every row of one object), and TOTAL_BLOG_COUNT the active
	 * comments under this post.
	 */
	private static final String SELECT_POSTS = "SELECT m.MESSAGE_ID, m.TARGET_OBJECT_ID, m.OBJECT_TYPE, m.MESSAGE, m.POSTED_ON,"
			+ " (SELECT p.DISPLAY_NAME FROM PN_PERSON p WHERE p.PERSON_ID = m.POSTED_BY) POSTED_BY,"
			+ " (SELECT COUNT(*) FROM PN_MESSAGES t WHERE t.TARGET_OBJECT_ID = m.TARGET_OBJECT_ID AND t.PARENT_MESSAGE_ID IS NULL AND t.RECORD_STATUS = 'A') TOTAL_COUNT,"
			+ " (SELECT COUNT(*) FROM PN_MESSAGES c WHERE c.PARENT_MESSAGE_ID = m.MESSAGE_ID AND c.RECORD_STATUS = 'A') TOTAL_BLOG_COUNT" + POSTS;

	/**
	 * MySQL LIMIT offset, count; the id breaks ties between posts with the same time so pages do
	 * not overlap.
	 */
	private static final String NEWEST_FIRST = " ORDER BY m.POSTED_ON DESC, m.MESSAGE_ID DESC LIMIT ?, ?";

	/**
	 * getInt returns 0 for a SQL NULL, so a post with no target object reads as 0.
	 */
	private static final RowMapper<PnMessages> MAPPER = new RowMapper<PnMessages>() {
		public PnMessages mapRow(ResultSet rs, int rowNum) throws SQLException {
			PnMessages message = new PnMessages();
			message.setMessageId(rs.getInt("MESSAGE_ID"));
			message.setTargetObjectId(rs.getInt("TARGET_OBJECT_ID"));
			message.setObjectType(rs.getString("OBJECT_TYPE"));
			message.setMessage(rs.getString("MESSAGE"));
			message.setPostedOn(rs.getTimestamp("POSTED_ON"));
			message.setPostedBy(rs.getString("POSTED_BY"));
			message.setTotalCount(rs.getInt("TOTAL_COUNT"));
			message.setTotalBlogCount(rs.getInt("TOTAL_BLOG_COUNT"));
			return message;
		}
	};

	private JdbcTemplate jdbcTemplate;

	@Autowired
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public Integer getCountOfMessagesForProject(int projectId, int personId) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*)" + POSTS + "m.SPACE_ID = ?", Integer.class, projectId);
	}

	public List<PnMessages> getMessagesForProject(int projectId, int personId, int offset, Integer count) {
		return jdbcTemplate.query(SELECT_POSTS + "m.SPACE_ID = ?" + NEWEST_FIRST, MAPPER, projectId, offset, count);
	}

	public Integer getCountOfMessagesForObject(Integer objectId, String personId) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*)" + POSTS + "m.TARGET_OBJECT_ID = ?", Integer.class, objectId);
	}

	public List<PnMessages> getMessagesOfObject(Integer objectId, String personId, Integer offset, Integer count) {
		return jdbcTemplate.query(SELECT_POSTS + "m.TARGET_OBJECT_ID = ?" + NEWEST_FIRST, MAPPER, objectId, offset, count);
	}

	/**
	 * Integer.MAX_VALUE fills the count slot of LIMIT so every match from offset comes back. An
	 * empty searchText makes the pattern %%, which matches any non-null text, and only targets
	 * with an active assignment of this person count.
	 */
	public List<PnMessages> getUserMessages(String objectType, int offset, String personId, String searchText) {
		return jdbcTemplate.query(SELECT_POSTS + "m.OBJECT_TYPE = ? AND m.MESSAGE LIKE CONCAT('%', ?, '%')"
				+ " AND m.TARGET_OBJECT_ID IN (SELECT a.OBJECT_ID FROM PN_ASSIGNMENT a WHERE a.PERSON_ID = ? AND a.RECORD_STATUS = 'A')" + NEWEST_FIRST,
				MAPPER, objectType, searchText, personId, offset, Integer.MAX_VALUE);
	}
}
