/*
 * Loads the active meetings that one person hosts or attends into a list the object keeps,
 * building each Meeting with its facility and its loaded host. setUser must come before
 * loadEntries, and getMeetingList returns the live list, which each load refills.
 */
package com.drasania.calendar;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.security.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The meetings a person hosts or attends, by start time.
 */
public class MyMeetings {

	private User user;

	private final List<Meeting> meetingList = new ArrayList<Meeting>();

	public void setUser(User user) {
		this.user = user;
	}

	public void loadEntries() throws PersistenceException {
		// Emptying the list first makes a second load replace the list rather than append to it.
		meetingList.clear();
		DBBean db = new DBBean();
		try {
			// EXISTS instead of a join keeps one row per meeting even when the person both hosts
			// and attends, or has several attendee rows; MEETING_ID breaks ties in start time so
			// the order is stable.
			db.prepareStatement("SELECT m.MEETING_ID, m.MEETING_NAME, m.DESCRIPTION, m.PURPOSE, m.FACILITY_DESCRIPTION, m.HOST_ID, m.START_TIME, m.END_TIME"
					+ " FROM PN_MEETING m WHERE m.RECORD_STATUS = 'A' AND (m.HOST_ID = ?"
					+ " OR EXISTS (SELECT 1 FROM PN_MEETING_ATTENDEE a WHERE a.MEETING_ID = m.MEETING_ID AND a.PERSON_ID = ?))"
					+ " ORDER BY m.START_TIME, m.MEETING_ID");
			db.pstmt.setString(1, user.getID());
			db.pstmt.setString(2, user.getID());
			db.executePrepared();
			while (db.result.next()) {
				Meeting meeting = new Meeting();
				meeting.id = db.result.getString("MEETING_ID");
				meeting.name = db.result.getString("MEETING_NAME");
				meeting.description = db.result.getString("DESCRIPTION");
				meeting.purpose = db.result.getString("PURPOSE");
				meeting.facility = new Facility(db.result.getString("FACILITY_DESCRIPTION"));
				meeting.startTime = db.result.getTimestamp("START_TIME");
				meeting.endTime = db.result.getTimestamp("END_TIME");
				String hostID = db.result.getString("HOST_ID");
				if (hostID != null) {
					// Each host is loaded separately, so a person who hosts several meetings is
					// loaded once per meeting.
					meeting.host = new User(hostID);
					meeting.host.load();
				}
				meetingList.add(meeting);
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading meetings of person " + user.getID(), e);
		} finally {
			db.release();
		}
	}

	public List<Meeting> getMeetingList() {
		return meetingList;
	}
}
