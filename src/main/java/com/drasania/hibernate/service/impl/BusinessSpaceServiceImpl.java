/*
 * Reads businesses with plain SQL through a JdbcTemplate, and both look-ups map rows with one
 * shared mapper that fills only the business id and name.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.model.PnBusinessSpaceView;
import com.drasania.hibernate.service.IBusinessSpaceService;
import com.drasania.security.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service("businessSpaceService")
public class BusinessSpaceServiceImpl implements IBusinessSpaceService {

	/**
	 * Keeps no state, so one static instance serves every query.
	 */
	private static final RowMapper<PnBusinessSpaceView> MAPPER = new RowMapper<PnBusinessSpaceView>() {
		public PnBusinessSpaceView mapRow(ResultSet rs, int rowNum) throws SQLException {
			PnBusinessSpaceView view = new PnBusinessSpaceView();
			view.setBusinessId(rs.getInt("BUSINESS_ID"));
			view.setBusinessName(rs.getString("BUSINESS_NAME"));
			return view;
		}
	};

	private JdbcTemplate jdbcTemplate;

	/**
	 * Spring calls this setter at wiring time; until then jdbcTemplate is null and every query
	 * fails.
	 */
	@Autowired
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Joins active memberships to keep only the user's businesses; a null prefix becomes "" so
	 * LIKE matches every name, and maxResults goes through Integer.parseInt, so null or
	 * non-numeric text throws. Example: prefix "Ac" with "10" gives up to ten businesses starting
	 * with "Ac", ordered by name and then id.
	 */
	public List<PnBusinessSpaceView> findByUserForBreadcrumb(User user, String recordStatus, String namePrefix, String maxResults) {
		return jdbcTemplate.query("SELECT b.BUSINESS_ID, b.BUSINESS_NAME FROM PN_BUSINESS b"
				+ " JOIN PN_SPACE_HAS_PERSON shp ON shp.SPACE_ID = b.BUSINESS_ID AND shp.RECORD_STATUS = 'A'"
				+ " WHERE shp.PERSON_ID = ? AND b.RECORD_STATUS = ? AND b.BUSINESS_NAME LIKE CONCAT(?, '%')"
				+ " ORDER BY b.BUSINESS_NAME, b.BUSINESS_ID LIMIT ?",
				MAPPER, user.getID(), recordStatus, namePrefix == null ? "" : namePrefix, Integer.parseInt(maxResults));
	}

	/**
	 * An unknown id gives an empty list and so null.
	 */
	public PnBusinessSpaceView getBusinessSpaceById(int businessId) {
		List<PnBusinessSpaceView> found = jdbcTemplate.query("SELECT BUSINESS_ID, BUSINESS_NAME FROM PN_BUSINESS WHERE BUSINESS_ID = ?", MAPPER, businessId);
		return found.isEmpty() ? null : found.get(0);
	}
}
