/*
 * A date paired with a work total, both set once in the constructor and never changed, since there
 * are no setters.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Work summed for one date (work done or work assigned, in the stored work amounts).
 */
public class PnResourceWorkingDates implements Serializable {

	private Date workingDate;

	private double completed_work;

	/**
	 * Copies the date, so later changes to the caller's Date do not reach this object; a null date
	 * throws NullPointerException.
	 */
	public PnResourceWorkingDates(Date workingDate, double completed_work) {
		this.workingDate = new Date(workingDate.getTime());
		this.completed_work = completed_work;
	}

	public Date getWorkingDate() {
		return workingDate;
	}

	public double getCompleted_work() {
		return completed_work;
	}
}
