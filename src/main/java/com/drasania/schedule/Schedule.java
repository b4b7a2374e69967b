/*
 * Holds a space's tasks and sums their work. setSpace must be called before loadAll, which
 * replaces the task list with the space's tasks from TaskFinder; until then the list is empty and
 * both totals are zero hours.
 */
package com.drasania.schedule;

import com.drasania.persistence.PersistenceException;
import com.drasania.space.Space;
import com.drasania.util.TimeQuantity;
import com.drasania.util.TimeQuantityUnit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The work plan of a space: the tasks of its plans.
 */
public class Schedule implements Serializable {

	private Space space;

	private TaskList taskList = new TaskList(new ArrayList<ScheduleEntry>());

	public void setSpace(Space space) {
		this.space = space;
	}

	/**
	 * Loads the space's tasks with their predecessors and assignments.
	 */
	public void loadAll() throws PersistenceException {
		taskList = new TaskList(new TaskFinder().findBySpaceID(space.getID()));
	}

	public TaskList getTaskList() {
		return taskList;
	}

	/**
	 * The work of the tasks in hours. Summary tasks are left out, as their subtasks hold their
	 * work.
	 */
	public TimeQuantity getTotalWork() {
		return total(false);
	}

	public TimeQuantity getTotalWorkComplete() {
		return total(true);
	}

	private TimeQuantity total(boolean complete) {
		// Any task named as another's parent is a summary task; the null parent of top-level tasks
		// also goes into the set but matches no task id.
		Set<String> summaryTaskIDs = new HashSet<String>();
		for (ScheduleEntry entry : taskList.getEntries()) {
			summaryTaskIDs.add(entry.getParentTaskID());
		}
		BigDecimal hours = BigDecimal.ZERO;
		for (ScheduleEntry entry : taskList.getEntries()) {
			// With A as the parent of B and C, only B and C are summed, so A's work is not counted
			// twice.
			if (!summaryTaskIDs.contains(entry.getID())) {
				// Each quantity is converted to hours at two decimals before adding, so tasks
				// stored in other units add up in one unit.
				hours = hours.add(ScheduleTimeQuantity.convertToHour(complete ? entry.getWorkCompleteTQ() : entry.getWorkTQ()).getAmount());
			}
		}
		return new TimeQuantity(hours, TimeQuantityUnit.HOUR);
	}
}
