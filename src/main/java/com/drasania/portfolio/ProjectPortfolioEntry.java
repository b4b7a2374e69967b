/*
 * Carries one project row. ProjectPortfolioBean fills id, name and percentComplete through the
 * package-private fields. The display string is separate and is set only through its public
 * setter.
 */
package com.drasania.portfolio;

import java.io.Serializable;

/**
 * A project of a portfolio, with its percent complete.
 */
public class ProjectPortfolioEntry implements Serializable {

	String id;

	String name;

	String percentComplete;

	/**
	 * load never sets this field, so it stays null until setPercentCompleteString is called.
	 */
	private String percentCompleteString;

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Percent complete as a number string, "40" or "12.5", as ProjectSpace gives it.
	 */
	public String getPercentComplete() {
		return percentComplete;
	}

	/**
	 * Percent complete formatted for display, as "12.5%".
	 */
	public String getPercentCompleteString() {
		return percentCompleteString;
	}

	public void setPercentCompleteString(String percentCompleteString) {
		this.percentCompleteString = percentCompleteString;
	}
}
