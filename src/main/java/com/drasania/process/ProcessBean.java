/*
 * Reads a space's phases into a PhaseList that it owns. getPhaseList hands out that same list, not
 * a copy. Each loadProcess clears and refills the list, so a reference taken earlier sees the new
 * contents.
 */
package com.drasania.process;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;

import java.sql.SQLException;

/**
 * The process of a space and its phases.
 */
public class ProcessBean {

	private final PhaseList phaseList = new PhaseList();

	/**
	 * Loads the active phases of the space's active process, in sequence; none when the space
	 * has no process.
	 */
	public void loadProcess(String spaceID) throws PersistenceException {
		// Clearing first makes each load replace the earlier phases instead of adding to them.
		phaseList.clear();
		DBBean db = new DBBean();
		try {
			// The inner joins drop inactive processes and phases, so a space without an active
			// process yields an empty list. If the space has several process rows, their phases
			// are merged in SEQUENCE, then PHASE_ID, order.
			db.prepareStatement("SELECT ph.PHASE_ID, ph.PHASE_NAME, ph.START_DATE, ph.END_DATE, ph.PERCENT_COMPLETE FROM PN_SPACE_HAS_PROCESS shp"
					+ " JOIN PN_PROCESS p ON p.PROCESS_ID = shp.PROCESS_ID AND p.RECORD_STATUS = 'A'"
					+ " JOIN PN_PHASE ph ON ph.PROCESS_ID = p.PROCESS_ID AND ph.RECORD_STATUS = 'A'"
					+ " WHERE shp.SPACE_ID = ? ORDER BY ph.SEQUENCE, ph.PHASE_ID");
			db.pstmt.setString(1, spaceID);
			db.executePrepared();
			while (db.result.next()) {
				Phase phase = new Phase();
				phase.id = db.result.getString(1);
				phase.name = db.result.getString(2);
				phase.startDate = db.result.getTimestamp(3);
				phase.endDate = db.result.getTimestamp(4);
				// Uses the same number-string form as ProjectSpace: 12.50 becomes "12.5" and 40.00
				// becomes "40".
				phase.percentComplete = db.result.getBigDecimal(5).stripTrailingZeros().toPlainString();
				phaseList.add(phase);
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading process of space " + spaceID, e);
		} finally {
			db.release();
		}
	}

	public PhaseList getPhaseList() {
		return phaseList;
	}
}
