/*
 * Describes the workplan's fixed columns and fills them per task. A template made with the
 * no-argument constructor hands out one value-less column per COLUMNS row; withValueOf then makes
 * a copy holding the text valueOf derives from an entry, so rows share no state with the columns.
 */
package com.drasania.schedule;

import com.drasania.resource.ScheduleEntryAssignment;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.stream.Collectors;

/**
 * A column of the workplan, holding its value where it belongs to a row.
 */
public class ScheduleColumn implements Serializable {

	/** Id and header of each workplan column, in display order. */
	private static final String[][] COLUMNS = { { "sequence", "#" }, { "statusNotifiers", "Status" }, { "name", "Task Name" },
			{ "work", "Work" }, { "duration", "Duration" }, { "startDate", "Start" }, { "endDate", "End" },
			{ "workPercentComplete", "% Complete" }, { "priority", "Priority" }, { "resources", "Resources" } };

	private final String columnId;

	private final String header;

	private final String value;

	/**
	 * The workplan's set of columns, which getScheduleColumnList gives.
	 */
	public ScheduleColumn() {
		// The template has no id, header or value; it only serves getScheduleColumnList.
		this(null, null, null);
	}

	private ScheduleColumn(String columnId, String header, String value) {
		this.columnId = columnId;
		this.header = header;
		this.value = value;
	}

	/**
	 * Builds fresh column objects on every call, in COLUMNS order.
	 */
	public LinkedList<ScheduleColumn> getScheduleColumnList() {
		LinkedList<ScheduleColumn> columns = new LinkedList<ScheduleColumn>();
		for (String[] column : COLUMNS) {
			columns.add(new ScheduleColumn(column[0], column[1], null));
		}
		return columns;
	}

	/**
	 * This column holding its value for an entry.
	 */
	ScheduleColumn withValueOf(ScheduleEntry entry) {
		// Call only on columns from getScheduleColumnList: the template's null id would make the
		// switch throw NullPointerException.
		return new ScheduleColumn(columnId, header, valueOf(entry));
	}

	private String valueOf(ScheduleEntry entry) {
		// An id not listed, which among COLUMNS is only "resources", falls to default and lists
		// the assigned people's names joined by ", ".
		switch (columnId) {
		case "sequence":
			return String.valueOf(entry.getSequence());
		case "statusNotifiers":
			return entry.getStatus();
		case "name":
			return entry.getName();
		case "work":
			return entry.getWorkTQ().toShortString(0, 2);
		case "duration":
			return entry.getDurationFormatted();
		case "startDate":
			return entry.getStartTimeStringFormatted();
		case "endDate":
			return entry.getEndTimeStringFormatted();
		case "workPercentComplete":
			// A stored 75.00 shows as "75%".
			return entry.getWorkPercentComplete().stripTrailingZeros().toPlainString() + "%";
		case "priority":
			return entry.getPriority().getHtmlOptionDisplay();
		default:
			return entry.getAssignmentList().getAssignmentMap().values().stream().map(ScheduleEntryAssignment::getPersonName)
					.collect(Collectors.joining(", "));
		}
	}

	public String getColumnId() {
		return columnId;
	}

	public String getHeader() {
		return header;
	}

	/**
	 * The value of a row's column, null in the set of columns.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Every column is shown: no column settings are stored.
	 */
	public boolean isVisible() {
		return true;
	}
}
