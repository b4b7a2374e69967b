/*
 * Holds the active assignments of one object as FormAssignment values, read with a single query
 * through DBBean. Set the object id, then call loadAssigneesForObject. getAssignments returns the
 * live list: each load clears and refills it, and reset empties it together with the id.
 */
package com.drasania.resource;

import com.drasania.database.DBBean;
import com.drasania.form.assignment.FormAssignment;
import com.drasania.persistence.PersistenceException;
import com.drasania.util.TimeQuantity;
import com.drasania.util.TimeQuantityUnit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The assignments (PN_ASSIGNMENT) of an object.
 */
public class AssignmentManager {

	private String objectID;

	private final List<FormAssignment> assignments = new ArrayList<FormAssignment>();

	public void reset() {
		objectID = null;
		assignments.clear();
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public List<FormAssignment> getAssignments() {
		return assignments;
	}

	/**
	 * Loads the object's active assignments, oldest first.
	 */
	public void loadAssigneesForObject() throws PersistenceException {
		// Cleared before the query runs. A load that fails part way leaves the list empty or
		// partly filled, never holding the earlier object's assignments.
		assignments.clear();
		DBBean db = new DBBean();
		try {
			// PERSON_ID breaks ties between rows created at the same time. SELECT * lets the loop
			// read columns by name.
			db.prepareStatement("SELECT * FROM PN_ASSIGNMENT WHERE OBJECT_ID = ? AND RECORD_STATUS = 'A' ORDER BY DATE_CREATED, PERSON_ID");
			db.pstmt.setString(1, objectID);
			db.executePrepared();
			while (db.result.next()) {
				FormAssignment assignment = new FormAssignment();
				assignment.setSpaceID(db.result.getString("SPACE_ID"));
				assignment.setPersonID(db.result.getString("PERSON_ID"));
				assignment.setObjectID(db.result.getString("OBJECT_ID"));
				// getInt returns 0 for a NULL PERCENT_ALLOCATED.
				assignment.setPercentAssigned(db.result.getInt("PERCENT_ALLOCATED"));
				// A null or unknown STATUS_ID maps to ASSIGNED through forID.
				assignment.setStatus(AssignmentStatus.forID(db.result.getString("STATUS_ID")));
				assignment.setStartTime(db.result.getTimestamp("START_DATE"));
				assignment.setEndTime(db.result.getTimestamp("END_DATE"));
				assignment.setEstimatedFinish(db.result.getTimestamp("ESTIMATED_FINISH"));
				// Work and work complete each pair an amount with its own unit column. A NULL unit
				// reaches TimeQuantityUnit.forID as 0, because getInt returns 0.
				assignment.setWork(new TimeQuantity(db.result.getBigDecimal("WORK"), TimeQuantityUnit.forID(db.result.getInt("WORK_UNITS"))));
				assignment.setWorkComplete(new TimeQuantity(db.result.getBigDecimal("WORK_COMPLETE"), TimeQuantityUnit.forID(db.result.getInt("WORK_COMPLETE_UNITS"))));
				assignment.setAssignorID(db.result.getString("ASSIGNOR_ID"));
				assignment.setCharge_code_id(db.result.getString("CHARGE_CODE_ID"));
				assignments.add(assignment);
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading assignments of object " + objectID, e);
		} finally {
			db.release();
		}
	}
}
