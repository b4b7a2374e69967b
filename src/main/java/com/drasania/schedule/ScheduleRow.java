/*
 * Pairs an entry with one valued copy of each column; the values are computed once in the
 * constructor, so later changes to the entry do not show in an existing row.
 */
package com.drasania.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A task as a row of the workplan: the entry and its columns with their values.
 */
public class ScheduleRow implements Serializable {

	private final ScheduleEntry scheduleEntry;

	private final List<ScheduleColumn> scheduleColumns = new ArrayList<ScheduleColumn>();

	ScheduleRow(ScheduleEntry scheduleEntry, List<ScheduleColumn> columns) {
		this.scheduleEntry = scheduleEntry;
		for (ScheduleColumn column : columns) {
			// The row's columns follow the order of the list passed in.
			scheduleColumns.add(column.withValueOf(scheduleEntry));
		}
	}

	public ScheduleEntry getScheduleEntry() {
		return scheduleEntry;
	}

	public List<ScheduleColumn> getScheduleColumns() {
		return scheduleColumns;
	}
}
