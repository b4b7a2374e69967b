/*
 * Implements the business portfolio as an ArrayList of Entry values, which supplies clear and
 * iterator. load fills it from a join of businesses with the person's memberships, sorted by
 * business name.
 */
package com.drasania.portfolio;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.security.User;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The active businesses of which the user is an active member, by name.
 */
public class BusinessPortfolioBean extends ArrayList<IPortfolioEntry> implements BusinessPortfolio {

	private User user;

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Appends to whatever the list already holds, so clear it before reloading. setUser must have
	 * been called first, since user's id is bound and also used in the error message.
	 */
	public void load() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			// The implicit join matches SHP.SPACE_ID to B.BUSINESS_ID. A business appears once for
			// each active membership row the person has in it.
			db.prepareStatement("SELECT B.BUSINESS_ID, B.BUSINESS_NAME FROM PN_BUSINESS B, PN_SPACE_HAS_PERSON SHP WHERE SHP.SPACE_ID = B.BUSINESS_ID"
					+ " AND SHP.PERSON_ID = ? AND SHP.RECORD_STATUS = 'A' AND B.RECORD_STATUS = 'A' ORDER BY B.BUSINESS_NAME");
			db.pstmt.setString(1, user.getID());
			db.executePrepared();
			while (db.result.next()) {
				add(new Entry(db.result.getString(1), db.result.getString(2)));
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading the businesses of person " + user.getID(), e);
		} finally {
			db.release();
		}
	}

	/**
	 * Immutable pair of id and name. Its constructor is package-private, so only load in this
	 * package creates entries.
	 */
	public static class Entry implements IPortfolioEntry {

		private final String id;

		private final String name;

		Entry(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getID() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
