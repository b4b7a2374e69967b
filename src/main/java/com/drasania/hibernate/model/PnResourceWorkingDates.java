package com.drasania.hibernate.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Work done or assigned on a date.
 */
public class PnResourceWorkingDates implements Serializable {

	private Date workingDate;

	private double completed_work;

	public Date getWorkingDate() {
		return workingDate;
	}

	public double getCompleted_work() {
		return completed_work;
	}
}
