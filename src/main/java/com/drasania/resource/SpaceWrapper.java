/*
 * Holds one space's display values for the portfolio grid as mutable fields; counts are kept as
 * strings, "" by default, so a space with no projects or people shows a blank rather than 0.
 */
package com.drasania.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A space as the portfolio tree shows it: id, name, kind ("business" or "project"), counts of
 * projects and people ("" for none), whether it is visible and expanded; or, as a sequenced
 * row, the same values in display order.
 */
public class SpaceWrapper implements Serializable {

	private String spaceId;

	private String spaceName;

	private String accountType;

	private String noOfProjects = "";

	private String noOfPeople = "";

	private boolean visible = true;

	private boolean expanded = true;

	/**
	 * Grows by one value per setCurrentSequencedData call and is never cleared; getSequencedData
	 * returns this same list, not a copy.
	 */
	private List<String> sequencedData = new ArrayList<String>();

	public SpaceWrapper() {
	}

	public SpaceWrapper(String spaceId, String spaceName, String accountType) {
		this.spaceId = spaceId;
		this.spaceName = spaceName;
		this.accountType = accountType;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public String getAccountType() {
		return accountType;
	}

	/**
	 * Compares with the same "business" kind the tree builder uses to put businesses first.
	 */
	public boolean isBusiness() {
		return "business".equals(accountType);
	}

	public String getNoOfProjects() {
		return noOfProjects;
	}

	public void setNoOfProjects(String noOfProjects) {
		this.noOfProjects = noOfProjects;
	}

	public String getNoOfPeople() {
		return noOfPeople;
	}

	public void setNoOfPeople(String noOfPeople) {
		this.noOfPeople = noOfPeople;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Adds the next value of the sequenced row.
	 */
	public void setCurrentSequencedData(String data) {
		sequencedData.add(data);
	}

	public List<String> getSequencedData() {
		return sequencedData;
	}
}
