/*
 * Loads tasks and attaches their predecessors and assignments with up to three queries that share
 * one filter and one bound id. Each query is a fixed SQL head ending in a task id column,
 * completed by either " = ?" for one task or SPACE_TASKS for a space, so every statement takes
 * exactly one parameter. Entries are gathered in a LinkedHashMap keyed by task id, which keeps the
 * SEQ order and lets the later queries find their task.
 */
package com.drasania.schedule;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads schedule entries from the stored tasks, with their predecessors and assignments.
 */
public class TaskFinder {

	/** Ends the queries below: the tasks of the plans of a space. */
	private static final String SPACE_TASKS = " IN (SELECT pt.TASK_ID FROM PN_PLAN_HAS_TASK pt"
			+ " JOIN PN_SPACE_HAS_PLAN sp ON sp.PLAN_ID = pt.PLAN_ID WHERE sp.SPACE_ID = ?)";

	/**
	 * Ends with TASK_ID so that the filter appended by find completes the WHERE clause.
	 */
	private static final String TASKS = "SELECT TASK_ID, TASK_NAME, SEQ, PARENT_TASK_ID, WORK, WORK_UNITS, WORK_COMPLETE,"
			+ " WORK_COMPLETE_UNITS, DURATION, DURATION_UNITS, WORK_PERCENT_COMPLETE, DATE_START, DATE_FINISH, PRIORITY,"
			+ " WHEN_TO_WORK FROM PN_TASK WHERE RECORD_STATUS = 'A' AND TASK_ID";

	private static final String PREDECESSORS = "SELECT d.TASK_ID, d.DEPENDENCY_ID, d.DEPENDENCY_TYPE_ID, d.LAG, d.LAG_UNITS,"
			+ " t.TASK_NAME FROM PN_TASK_DEPENDENCY d JOIN PN_TASK t ON t.TASK_ID = d.DEPENDENCY_ID"
			+ " WHERE t.RECORD_STATUS = 'A' AND d.TASK_ID";

	private static final String ASSIGNMENTS = "SELECT a.OBJECT_ID, a.PERSON_ID, p.DISPLAY_NAME, a.PERCENT_ALLOCATED"
			+ " FROM PN_ASSIGNMENT a JOIN PN_PERSON p ON p.PERSON_ID = a.PERSON_ID WHERE a.RECORD_STATUS = 'A' AND a.OBJECT_ID";

	/**
	 * The active task with this id, or null.
	 */
	public ScheduleEntry findObjectByID(String taskID, boolean loadPredecessors, boolean loadAssignments) throws PersistenceException {
		List<ScheduleEntry> entries = find(" = ?", taskID, loadPredecessors, loadAssignments);
		return entries.isEmpty() ? null : entries.get(0);
	}

	/**
	 * The active tasks of the space's plans in their sequence.
	 */
	public List<ScheduleEntry> findBySpaceID(String spaceID) throws PersistenceException {
		return find(SPACE_TASKS, spaceID, true, true);
	}

	private List<ScheduleEntry> find(String taskFilter, String id, boolean loadPredecessors, boolean loadAssignments) throws PersistenceException {
		Map<String, ScheduleEntry> entries = new LinkedHashMap<String, ScheduleEntry>();
		DBBean db = new DBBean();
		try {
			// Ordering by SEQ then TASK_ID fixes the order of tasks with the same sequence.
			query(db, TASKS + taskFilter + " ORDER BY SEQ, TASK_ID", id);
			while (db.result.next()) {
				ScheduleEntry entry = new ScheduleEntry(db.result);
				entries.put(entry.getID(), entry);
			}
			if (loadPredecessors) {
				query(db, PREDECESSORS + taskFilter + " ORDER BY t.SEQ, t.TASK_ID", id);
				while (db.result.next()) {
					// Rows whose task was not loaded, such as an inactive task, have no entry and
					// are skipped; each entry's predecessors arrive in the predecessors' sequence.
					ScheduleEntry entry = entries.get(db.result.getString("TASK_ID"));
					if (entry != null) {
						entry.getPredecessors().add(new TaskDependency(db.result));
					}
				}
			}
			if (loadAssignments) {
				// Assignments are read in display name order and matched by OBJECT_ID, the task's
				// id.
				query(db, ASSIGNMENTS + taskFilter + " ORDER BY p.DISPLAY_NAME", id);
				while (db.result.next()) {
					ScheduleEntry entry = entries.get(db.result.getString("OBJECT_ID"));
					if (entry != null) {
						entry.addAssignment(db.result.getString("PERSON_ID"), db.result.getString("DISPLAY_NAME"), db.result.getBigDecimal("PERCENT_ALLOCATED"));
					}
				}
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading tasks of " + id, e);
		} finally {
			db.release();
		}
		// Returns a copy of the values in insertion order; an id with no active tasks gives an
		// empty list.
		return new ArrayList<ScheduleEntry>(entries.values());
	}

	private static void query(DBBean db, String sql, String id) throws SQLException {
		db.prepareStatement(sql);
		db.pstmt.setString(1, id);
		db.executePrepared();
	}
}
