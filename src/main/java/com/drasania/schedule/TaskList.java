/*
 * Wraps a schedule's ordered entries with the workplan's column template and grouping, and turns
 * each entry into a row on demand.
 */
package com.drasania.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of a schedule as the workplan shows them: its columns, grouping and rows.
 */
public class TaskList implements Serializable {

	private final List<ScheduleEntry> entries;

	/**
	 * Template instance whose only use is to hand out the column list.
	 */
	private final ScheduleColumn scheduleColumn = new ScheduleColumn();

	private final GroupByList groupByList = new GroupByList();

	TaskList(List<ScheduleEntry> entries) {
		this.entries = entries;
	}

	List<ScheduleEntry> getEntries() {
		return entries;
	}

	public ScheduleColumn getScheduleColumn() {
		return scheduleColumn;
	}

	/**
	 * The attributes the workplan groups its rows by; getSequencedTaskListRow does not group.
	 */
	public GroupByList getGroupByList() {
		return groupByList;
	}

	/**
	 * A row per task in the tasks' sequence, each with the values of every column, formatted for
	 * the signed-in person.
	 */
	public List<ScheduleRow> getSequencedTaskListRow() {
		// A fresh column list per call, so each row copies its own valued columns and the rows
		// carry the entries' current values.
		List<ScheduleColumn> columns = scheduleColumn.getScheduleColumnList();
		List<ScheduleRow> rows = new ArrayList<ScheduleRow>();
		for (ScheduleEntry entry : entries) {
			// Rows follow the entries' order, which for loaded tasks is SEQ then TASK_ID.
			rows.add(new ScheduleRow(entry, columns));
		}
		return rows;
	}
}
