/*
 * Builds option lists for the task edit form from the database; each list is read with one
 * parameterized query and the resources are released in finally.
 */
package com.drasania.schedule.mvc.handler.taskedit;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.process.PhaseBean;
import com.drasania.space.Space;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Option lists of the task edit form.
 */
public class Helper {

	/**
	 * The active phases of the space's process, in their sequence.
	 */
	public static List<PhaseBean> getPhaseOptions(Space space) throws PersistenceException {
		List<PhaseBean> phases = new ArrayList<PhaseBean>();
		DBBean db = new DBBean();
		try {
			// Joins the space's process to its phases; only the phase's record status is filtered,
			// a space with no process gives an empty list, and ties in SEQUENCE are ordered by
			// PHASE_ID.
			db.prepareStatement("SELECT ph.PHASE_ID, ph.PHASE_NAME FROM PN_SPACE_HAS_PROCESS sp JOIN PN_PHASE ph ON ph.PROCESS_ID = sp.PROCESS_ID"
					+ " WHERE sp.SPACE_ID = ? AND ph.RECORD_STATUS = 'A' ORDER BY ph.SEQUENCE, ph.PHASE_ID");
			db.pstmt.setString(1, space.getID());
			db.executePrepared();
			while (db.result.next()) {
				phases.add(new PhaseBean(db.result.getString(1), db.result.getString(2)));
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading the phases of space " + space.getID(), e);
		} finally {
			db.release();
		}
		return phases;
	}
}
