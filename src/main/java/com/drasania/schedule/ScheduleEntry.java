/*
 * Holds one task row read once from a PN_TASK query, plus the predecessors and assignments
 * TaskFinder adds afterwards. The scalar fields are final and set in the constructor; the two
 * lists start empty and are filled through package-private adders. The formatted getters turn
 * quantities, dates and codes into the workplan's display text.
 */
package com.drasania.schedule;

import com.drasania.resource.AssignmentList;
import com.drasania.resource.ScheduleEntryAssignment;
import com.drasania.util.DateFormat;
import com.drasania.util.TimeQuantity;
import com.drasania.util.TimeQuantityUnit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * A task of a schedule (PN_TASK) with its predecessors and assignments.
 */
public class ScheduleEntry implements Serializable {

	/**
	 * Threshold of getStatus: at 100 or above a task counts as complete.
	 */
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private final String id;

	private final String name;

	private final int sequence;

	private final String parentTaskID;

	private final TimeQuantity work;

	private final TimeQuantity workComplete;

	private final TimeQuantity duration;

	private final BigDecimal workPercentComplete;

	private final Date startTime;

	private final Date endTime;

	private final TaskPriority priority;

	private final int whenToWork;

	private final PredecessorList predecessors = new PredecessorList();

	private final AssignmentList assignmentList = new AssignmentList();

	/**
	 * The entry of the current row of a PN_TASK query.
	 */
	ScheduleEntry(ResultSet row) throws SQLException {
		id = row.getString("TASK_ID");
		name = row.getString("TASK_NAME");
		sequence = row.getInt("SEQ");
		parentTaskID = row.getString("PARENT_TASK_ID");
		work = quantity(row, "WORK");
		workComplete = quantity(row, "WORK_COMPLETE");
		duration = quantity(row, "DURATION");
		workPercentComplete = row.getBigDecimal("WORK_PERCENT_COMPLETE");
		startTime = row.getTimestamp("DATE_START");
		endTime = row.getTimestamp("DATE_FINISH");
		// JDBC reads a NULL priority as 0, which TaskPriority.forID maps to NORMAL like any
		// unknown id.
		priority = TaskPriority.forID(row.getInt("PRIORITY"));
		// A NULL value reads as 0 here, so getWhenToWork then gives "0".
		whenToWork = row.getInt("WHEN_TO_WORK");
	}

	/**
	 * The quantity stored in a column and its units column (WORK and WORK_UNITS).
	 */
	static TimeQuantity quantity(ResultSet row, String column) throws SQLException {
		// Pairs an amount column with the column of the same name plus "_UNITS": "WORK" reads WORK
		// and WORK_UNITS, "LAG" reads LAG and LAG_UNITS; a NULL units column reads as 0.
		return new TimeQuantity(row.getBigDecimal(column), TimeQuantityUnit.forID(row.getInt(column + "_UNITS")));
	}

	void addAssignment(String personID, String personName, BigDecimal percentAssigned) {
		// Keyed by person id, so a second row for the same person replaces the first; each
		// assignment carries this task's when-to-work code.
		assignmentList.getAssignmentMap().put(personID, new ScheduleEntryAssignment(personName, percentAssigned, getWhenToWork()));
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	int getSequence() {
		return sequence;
	}

	/**
	 * The id of the summary task this task belongs to, or null.
	 */
	public String getParentTaskID() {
		return parentTaskID;
	}

	public TimeQuantity getWorkTQ() {
		return work;
	}

	TimeQuantity getWorkCompleteTQ() {
		return workComplete;
	}

	public String getDurationFormatted() {
		return duration.toShortString(0, 2);
	}

	BigDecimal getWorkPercentComplete() {
		return workPercentComplete;
	}

	/**
	 * The start in the signed-in person's date format; "" when there is none.
	 */
	public String getStartTimeStringFormatted() {
		return DateFormat.getInstance().formatDate(startTime);
	}

	public String getEndTimeStringFormatted() {
		return DateFormat.getInstance().formatDate(endTime);
	}

	public TaskPriority getPriority() {
		return priority;
	}

	/**
	 * The when-to-work choice as stored and as the task pages key their images and titles: "0"
	 * today, "1" tomorrow ... "6" later, "7" not decided.
	 */
	public String getWhenToWork() {
		return String.valueOf(whenToWork);
	}

	public PredecessorList getPredecessors() {
		return predecessors;
	}

	public AssignmentList getAssignmentList() {
		return assignmentList;
	}

	/**
	 * "Complete" once all its work is done, "Late" when its end has passed before that, else "".
	 */
	String getStatus() {
		// Complete wins over Late: a task at 100 with an end in the past still shows "Complete".
		if (workPercentComplete.compareTo(HUNDRED) >= 0) {
			return "Complete";
		}
		// Compared with the current time at each call: at 80 percent with yesterday's end the
		// status is "Late", with tomorrow's end it is "".
		return endTime != null && endTime.before(new Date()) ? "Late" : "";
	}
}
