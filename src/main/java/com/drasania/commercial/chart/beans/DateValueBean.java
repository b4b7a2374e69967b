/*
 * Bean pairing a date with a double value as one point of a time chart.
 */
package com.drasania.commercial.chart.beans;

import java.util.Date;

/**
 * One point of a time chart.
 */
public class DateValueBean {

	private Date date;

	private double value;

	public void setDate(Date date) {
		this.date = date;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
