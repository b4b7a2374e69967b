/*
 * Plain, unmapped bean whose fields are all set by a caller and read back by a page. It holds the
 * start date and the start and end times as strings already formatted for display, so nothing here
 * parses, compares or reformats them. Host and facility are text rather than ids, and only
 * meetingId ties the bean to a stored meeting.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

/**
 * A meeting as the mobile pages show it: names, host, place and times as display strings.
 */
public class PnMeeting implements Serializable {

	private Integer meetingId;

	/**
	 * The meeting's title text; description and purpose are separate free-text fields.
	 */
	private String meeting;

	private String description;

	private String purpose;

	private String meetingHost;

	private String facilityDescription;

	private String physicalFacility;

	/**
	 * Text rather than a Date, so any sorting or date arithmetic must first parse it in whatever
	 * format the caller used to build it.
	 */
	private String startDateString;

	private String startTimeString;

	private String endTimeString;

	public Integer getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Integer meetingId) {
		this.meetingId = meetingId;
	}

	public String getMeeting() {
		return meeting;
	}

	public void setMeeting(String meeting) {
		this.meeting = meeting;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getMeetingHost() {
		return meetingHost;
	}

	public void setMeetingHost(String meetingHost) {
		this.meetingHost = meetingHost;
	}

	public String getFacilityDescription() {
		return facilityDescription;
	}

	public void setFacilityDescription(String facilityDescription) {
		this.facilityDescription = facilityDescription;
	}

	public String getPhysicalFacility() {
		return physicalFacility;
	}

	public void setPhysicalFacility(String physicalFacility) {
		this.physicalFacility = physicalFacility;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public String getStartTimeString() {
		return startTimeString;
	}

	public void setStartTimeString(String startTimeString) {
		this.startTimeString = startTimeString;
	}

	public String getEndTimeString() {
		return endTimeString;
	}

	public void setEndTimeString(String endTimeString) {
		this.endTimeString = endTimeString;
	}
}
