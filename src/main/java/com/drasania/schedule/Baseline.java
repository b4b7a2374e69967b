/*
 * Looks up a stored baseline of an object through one parameterized query, releasing the database
 * resources in finally whether the query succeeds or fails.
 */
package com.drasania.schedule;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;

import java.sql.SQLException;

/**
 * A saved copy of a work plan (PN_BASELINE).
 */
public class Baseline {

	/**
	 * The id of the object's active default baseline, or null when it has none.
	 */
	public static String getDefaultBaselineName(String objectID) throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT BASELINE_ID FROM PN_BASELINE WHERE OBJECT_ID = ? AND IS_DEFAULT_FOR_OBJECT = 1 AND RECORD_STATUS = 'A'");
			db.pstmt.setString(1, objectID);
			db.executePrepared();
			// Only the first row is read, so if several active defaults exist the one returned
			// depends on the database's row order.
			return db.result.next() ? db.result.getString(1) : null;
		} catch (SQLException e) {
			throw new PersistenceException("Error loading the default baseline of " + objectID, e);
		} finally {
			db.release();
		}
	}
}
