/*
 * Holds one predecessor link read from a PN_TASK_DEPENDENCY row joined to the predecessor's name:
 * its id, name, kind and lag, with the lag formatted for display.
 */
package com.drasania.schedule;

import com.drasania.util.TimeQuantity;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A task's dependency on a predecessor task (PN_TASK_DEPENDENCY).
 */
public class TaskDependency implements Serializable {

	private final String dependencyID;

	private final String taskName;

	private final TaskDependencyType dependencyType;

	private final TimeQuantity lag;

	/**
	 * The dependency of the current row of a PN_TASK_DEPENDENCY query joined to the predecessor's
	 * TASK_NAME.
	 */
	TaskDependency(ResultSet row) throws SQLException {
		dependencyID = row.getString("DEPENDENCY_ID");
		taskName = row.getString("TASK_NAME");
		// The type id is taken as an enum ordinal: 0 is FINISH_TO_START, 3 is START_TO_FINISH, and
		// an id outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		dependencyType = TaskDependencyType.values()[row.getInt("DEPENDENCY_TYPE_ID")];
		// Reads LAG with LAG_UNITS through ScheduleEntry.quantity.
		lag = ScheduleEntry.quantity(row, "LAG");
	}

	/**
	 * The id of the predecessor task.
	 */
	public String getDependencyID() {
		return dependencyID;
	}

	/**
	 * The name of the predecessor task.
	 */
	public String getTaskName() {
		return taskName;
	}

	public TaskDependencyType getDependencyType() {
		return dependencyType;
	}

	public String getLagString() {
		return lag.toShortString(0, 2);
	}
}
