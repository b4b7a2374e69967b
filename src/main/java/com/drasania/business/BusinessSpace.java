/*
 * Loads a business space's name from PN_BUSINESS by its id, then loads its parent space, and names
 * the business itself as its only project portfolio.
 */
package com.drasania.business;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.space.Space;
import com.drasania.space.SpaceType;

import java.sql.SQLException;

/**
 * A business space (PN_BUSINESS).
 */
public class BusinessSpace extends Space {

	public SpaceType getSpaceType() {
		return SpaceType.BUSINESS;
	}

	public void load() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT BUSINESS_NAME FROM PN_BUSINESS WHERE BUSINESS_ID = ?");
			db.pstmt.setString(1, spaceID);
			db.executePrepared();
			// No row means no business has this id, which is reported as a PersistenceException
			// rather than left as an empty name.
			if (!db.result.next()) {
				throw new PersistenceException("Business space " + spaceID + " not found");
			}
			// The name is read before db is handed on, because any new statement prepared on db
			// closes this result.
			name = db.result.getString(1);
			loadParentSpace(db);
		} catch (SQLException e) {
			throw new PersistenceException("Error loading business space " + spaceID, e);
		} finally {
			db.release();
		}
	}

	/**
	 * The id of the business's project portfolio of the given kind. The only kind is "owner",
	 * the projects the business owns, known by the business's own id; null for any other.
	 */
	public String getProjectPortfolioID(String portfolioType) {
		// "owner" gives the business's own id; null or any other kind gives null.
		return "owner".equals(portfolioType) ? spaceID : null;
	}
}
