/*
 * Counts a person's read rows with one COUNT query whose fixed prefix ends in AND, so each public
 * method only appends its own condition; COUNT(*) always yields one row, so no case comes back
 * empty.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.service.IPnMessageReaderService;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("pnMessageReaderService")
public class PnMessageReaderServiceImpl implements IPnMessageReaderService {

	private static final String READ = "SELECT COUNT(*) FROM PN_MESSAGE_READER r JOIN PN_MESSAGES m ON m.MESSAGE_ID = r.MESSAGE_ID"
			+ " WHERE r.PERSON_ID = ? AND m.RECORD_STATUS = 'A' AND ";

	/**
	 * Limits a count to top-level posts; getTotalBlogReadCount leaves it off because it counts
	 * comments under a post.
	 */
	private static final String POST = "m.PARENT_MESSAGE_ID IS NULL AND ";

	private JdbcTemplate jdbcTemplate;

	@Autowired
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Any count above zero means read, so duplicate read rows still give true.
	 */
	public boolean isMessageRead(Integer messageId, String personId) {
		return count(personId, "m.MESSAGE_ID = ?", messageId) > 0;
	}

	public int getTotalReadCountOfObject(String personId, Integer objectId) {
		return count(personId, POST + "m.TARGET_OBJECT_ID = ?", objectId);
	}

	public int getTotalBlogReadCount(String personId, Integer messageId) {
		return count(personId, "m.PARENT_MESSAGE_ID = ?", messageId);
	}

	public int getTotalReadCountOfProject(String personId, int projectId) {
		return count(personId, POST + "m.SPACE_ID = ?", projectId);
	}

	/**
	 * Binds personId then id to match the two placeholders; project 12, for example, appends the
	 * POST filter with m.SPACE_ID = ? and binds the person, then 12.
	 */
	private int count(String personId, String condition, Object id) {
		return jdbcTemplate.queryForObject(READ + condition, Integer.class, personId, id);
	}
}
