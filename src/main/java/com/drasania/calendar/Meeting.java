/*
 * Adds a host and a day string to a calendar event; MyMeetings fills the host and start time from
 * PN_MEETING.
 */
package com.drasania.calendar;

import com.drasania.security.User;
import com.drasania.util.DateFormat;

/**
 * A meeting: a calendar event with a host.
 */
public class Meeting extends CalendarEvent {

	protected User host;

	/**
	 * The person hosting the meeting, or null.
	 */
	public User getHost() {
		return host;
	}

	/**
	 * The day of the meeting in the signed-in person's date format.
	 */
	public String getDateString() {
		return DateFormat.getInstance().formatDate(startTime);
	}
}
