/*
 * Holds one phase as loaded by ProcessBean, which sets the package-private fields directly. The
 * start and end getters format their dates on each call through the shared DateFormat instance,
 * and percentComplete is already stored as text.
 */
package com.drasania.process;

import com.drasania.util.DateFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * A phase (iteration) of a process.
 */
public class Phase implements Serializable {

	String id;

	String name;

	Date startDate;

	Date endDate;

	String percentComplete;

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStartDateString() {
		return DateFormat.getInstance().formatDate(startDate);
	}

	public String getEndDateString() {
		return DateFormat.getInstance().formatDate(endDate);
	}

	/**
	 * Percent complete as a number string, "40" or "12.5".
	 */
	public String getPercentComplete() {
		return percentComplete;
	}
}
