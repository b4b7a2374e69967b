package com.drasania.project;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.space.Space;
import com.drasania.space.SpaceType;

import java.sql.SQLException;

/**
 * A project space (PN_PROJECT_SPACE).
 */
public class ProjectSpace extends Space {

	private String percentComplete = "0";

	public SpaceType getSpaceType() {
		return SpaceType.PROJECT;
	}

	public void load() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT PROJECT_NAME, PERCENT_COMPLETE FROM PN_PROJECT_SPACE WHERE PROJECT_ID = ?");
			db.pstmt.setString(1, spaceID);
			db.executePrepared();
			if (!db.result.next()) {
				throw new PersistenceException("Project space " + spaceID + " not found");
			}
			name = db.result.getString(1);
			percentComplete = db.result.getBigDecimal(2).stripTrailingZeros().toPlainString();
			loadParentSpace(db);
		} catch (SQLException e) {
			throw new PersistenceException("Error loading project space " + spaceID, e);
		} finally {
			db.release();
		}
	}

	/**
	 * Percent complete as a number string, "40" or "12.5".
	 */
	public String getPercentComplete() {
		return percentComplete;
	}
}
