/*
 * Loads a project's name and percent complete in one query, computing the percentage in SQL from
 * the project's active tasks. It then lets Space load the parent space using the same DBBean. The
 * percent SQL is public so that portfolio queries can compute it for each row.
 */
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

	/**
	 * Converts task work to hours by WORK_UNITS: code 8 counts as 8, 16 as 40, 32 as 160, and any
	 * other code as the value unchanged. For example, tasks with 8 hours at 100% and 40 hours at
	 * 40% give (800 + 1600) / 48 = 50.
	 */
	private static final String TASK_HOURS = "T.WORK * CASE T.WORK_UNITS WHEN 8 THEN 8 WHEN 16 THEN 40 WHEN 32 THEN 160 ELSE 1 END";

	/**
	 * Percent complete of the project whose id is the PROJECT_ID column around it: the work-weighted
	 * WORK_PERCENT_COMPLETE of its active tasks (work in hours), or their plain average when they
	 * have no work; 0 without tasks.
	 */
	public static final String PERCENT_COMPLETE_SQL = "(SELECT COALESCE(ROUND(CASE WHEN SUM(" + TASK_HOURS + ") > 0"
			+ " THEN SUM(" + TASK_HOURS + " * T.WORK_PERCENT_COMPLETE) / SUM(" + TASK_HOURS + ") ELSE AVG(T.WORK_PERCENT_COMPLETE) END, 2), 0)"
			+ " FROM PN_SPACE_HAS_PLAN SHP JOIN PN_PLAN_HAS_TASK PHT ON PHT.PLAN_ID = SHP.PLAN_ID JOIN PN_TASK T ON T.TASK_ID = PHT.TASK_ID"
			+ " WHERE SHP.SPACE_ID = PROJECT_ID AND T.RECORD_STATUS = 'A' AND T.TASK_TYPE = 'task')";

	/**
	 * Stays "0" until a load succeeds.
	 */
	private String percentComplete = "0";

	public SpaceType getSpaceType() {
		return SpaceType.PROJECT;
	}

	public void load() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT PROJECT_NAME, " + PERCENT_COMPLETE_SQL + " FROM PN_PROJECT_SPACE WHERE PROJECT_ID = ?");
			db.pstmt.setString(1, spaceID);
			db.executePrepared();
			// An unknown id throws instead of leaving the name null. RECORD_STATUS is not checked,
			// so an inactive project still loads.
			if (!db.result.next()) {
				throw new PersistenceException("Project space " + spaceID + " not found");
			}
			name = db.result.getString(1);
			percentComplete = db.result.getBigDecimal(2).stripTrailingZeros().toPlainString();
			// loadParentSpace gets the same DBBean and runs before finally releases it.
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
