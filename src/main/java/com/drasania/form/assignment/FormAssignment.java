/*
 * Holds one person's assignment to an object in a space and writes it to PN_ASSIGNMENT through
 * DBBean. Callers fill it with the setters and then call store. store inserts the row, or
 * overwrites the other columns when a row with the same key already exists. updateStatus changes
 * only the status of the row with the same space, person and object. Both methods open their own
 * DBBean and release it whatever happens, and both turn a SQLException into a
 * PersistenceException.
 */
package com.drasania.form.assignment;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.resource.AssignmentStatus;
import com.drasania.util.StringUtils;
import com.drasania.util.TimeQuantity;
import com.drasania.util.TimeQuantityUnit;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * A person's assignment (PN_ASSIGNMENT) to a form entry.
 */
public class FormAssignment {

	/**
	 * Zero hours. It is the default of both work amounts, so an assignment stored without setting
	 * them writes 0 with the hour unit's id.
	 */
	private static final TimeQuantity NO_WORK = new TimeQuantity(BigDecimal.ZERO, TimeQuantityUnit.HOUR);

	private String spaceID;

	private String personID;

	private String objectID;

	private AssignmentStatus status = AssignmentStatus.ASSIGNED;

	/**
	 * Defaults to full allocation, so store writes 100 to PERCENT_ALLOCATED unless a caller sets
	 * another value.
	 */
	private int percentAssigned = 100;

	private TimeQuantity work = NO_WORK;

	private TimeQuantity workComplete = NO_WORK;

	private Date startTime;

	private Date endTime;

	private Date estimatedFinish;

	private String assignorID;

	private String chargeCodeID;

	public void setSpaceID(String spaceID) {
		this.spaceID = spaceID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public AssignmentStatus getStatus() {
		return status;
	}

	public void setStatus(AssignmentStatus status) {
		this.status = status;
	}

	public void setPercentAssigned(int percentAssigned) {
		this.percentAssigned = percentAssigned;
	}

	public TimeQuantity getWork() {
		return work;
	}

	public void setWork(TimeQuantity work) {
		this.work = work;
	}

	public TimeQuantity getWorkComplete() {
		return workComplete;
	}

	public void setWorkComplete(TimeQuantity workComplete) {
		this.workComplete = workComplete;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getEstimatedFinish() {
		return estimatedFinish;
	}

	public void setEstimatedFinish(Date estimatedFinish) {
		this.estimatedFinish = estimatedFinish;
	}

	public void setAssignorID(String assignorID) {
		this.assignorID = assignorID;
	}

	public void setCharge_code_id(String chargeCodeID) {
		this.chargeCodeID = chargeCodeID;
	}

	/**
	 * Stores the assignment, new or changed.
	 */
	public void store() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			// ON DUPLICATE KEY UPDATE turns the insert into an insert-or-update. When a row with
			// the same key exists, the three id columns stay, every other listed column takes the
			// new value, and MODIFIED_DATE is set to the current time.
			db.prepareStatement("INSERT INTO PN_ASSIGNMENT (SPACE_ID, PERSON_ID, OBJECT_ID, PERCENT_ALLOCATED, STATUS_ID, START_DATE, END_DATE, ESTIMATED_FINISH, WORK, WORK_UNITS, WORK_COMPLETE, WORK_COMPLETE_UNITS, ASSIGNOR_ID, CHARGE_CODE_ID) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE PERCENT_ALLOCATED = VALUES(PERCENT_ALLOCATED), STATUS_ID = VALUES(STATUS_ID), START_DATE = VALUES(START_DATE), "
					+ "END_DATE = VALUES(END_DATE), ESTIMATED_FINISH = VALUES(ESTIMATED_FINISH), WORK = VALUES(WORK), WORK_UNITS = VALUES(WORK_UNITS), WORK_COMPLETE = VALUES(WORK_COMPLETE), "
					+ "WORK_COMPLETE_UNITS = VALUES(WORK_COMPLETE_UNITS), ASSIGNOR_ID = VALUES(ASSIGNOR_ID), CHARGE_CODE_ID = VALUES(CHARGE_CODE_ID), MODIFIED_DATE = NOW()");
			// Each value is bound by its position, so this order must match the column list above.
			// The dates go through timestamp, so a null date reaches the statement as null.
			Object[] values = { spaceID, personID, objectID, percentAssigned, status.getID(), timestamp(startTime), timestamp(endTime), timestamp(estimatedFinish), work.getAmount(),
					work.getUnits().getID(), workComplete.getAmount(), workComplete.getUnits().getID(), StringUtils.trimToNull(assignorID), StringUtils.trimToNull(chargeCodeID) };
			// JDBC parameters count from 1, hence i + 1. setObject leaves the choice of SQL type
			// for each value to the driver.
			for (int i = 0; i < values.length; i++) {
				db.pstmt.setObject(i + 1, values[i]);
			}
			db.executePreparedUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Error storing assignment of person " + personID + " to " + objectID, e);
		} finally {
			// Runs on success and failure alike, so the DBBean is released even when preparing or
			// executing the statement throws.
			db.release();
		}
	}

	/**
	 * Stores a new status of the assignment.
	 */
	public void updateStatus(String statusID) throws PersistenceException {
		DBBean db = new DBBean();
		try {
			// Only the status and modified date of the single row that matches space, person and
			// object can change.
			db.prepareStatement("UPDATE PN_ASSIGNMENT SET STATUS_ID = ?, MODIFIED_DATE = NOW() WHERE SPACE_ID = ? AND PERSON_ID = ? AND OBJECT_ID = ?");
			db.pstmt.setString(1, statusID);
			db.pstmt.setString(2, spaceID);
			db.pstmt.setString(3, personID);
			db.pstmt.setString(4, objectID);
			db.executePreparedUpdate();
			// The status held in memory changes only after the update ran without an exception. A
			// failed update leaves the object as it was.
			status = AssignmentStatus.forID(statusID);
		} catch (SQLException e) {
			throw new PersistenceException("Error updating assignment of person " + personID + " to " + objectID, e);
		} finally {
			db.release();
		}
	}

	private static Timestamp timestamp(Date date) {
		// A null date stays null, so the column is written as null. Otherwise the milliseconds
		// carry over to a JDBC Timestamp.
		return date == null ? null : new Timestamp(date.getTime());
	}
}
