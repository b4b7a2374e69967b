/*
 * Holds a calendar event's fields, which subclasses and loaders in the package fill directly, and
 * formats its start and end as times of day through the shared DateFormat.
 */
package com.drasania.calendar;

import com.drasania.util.DateFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * An event in a calendar: what, why, where and when.
 */
public class CalendarEvent implements Serializable {

	private static final String TIME_PATTERN = "h:mm a";

	protected String id;

	protected String name;

	protected String description;

	protected String purpose;

	protected Facility facility;

	/**
	 * Both times come from the stored timestamps, but the string getters show only the time of
	 * day.
	 */
	protected Date startTime;

	protected Date endTime;

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPurpose() {
		return purpose;
	}

	public Facility getFacility() {
		return facility;
	}

	/**
	 * The start time of day, as "9:30 AM".
	 */
	public String getStartTimeString() {
		return DateFormat.getInstance().formatDate(startTime, TIME_PATTERN);
	}

	public String getEndTimeString() {
		return DateFormat.getInstance().formatDate(endTime, TIME_PATTERN);
	}
}
