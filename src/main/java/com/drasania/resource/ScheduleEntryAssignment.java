/*
 * Holds one person's assignment to a task: the name, the percentage of their time and the task's
 * when-to-work code, all fixed at construction and read through getters.
 */
package com.drasania.resource;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A person assigned to a task (PN_ASSIGNMENT).
 */
public class ScheduleEntryAssignment implements Serializable {

	private final String personName;

	private final BigDecimal percentAssigned;

	private final String whenToWork;

	/**
	 * whenToWork is the task's, as ScheduleEntry.getWhenToWork gives it.
	 */
	public ScheduleEntryAssignment(String personName, BigDecimal percentAssigned, String whenToWork) {
		this.personName = personName;
		this.percentAssigned = percentAssigned;
		this.whenToWork = whenToWork;
	}

	public String getPersonName() {
		return personName;
	}

	/**
	 * The share of the person's time given to the task, "50%".
	 */
	public String getPercentangeAssigned() {
		// stripTrailingZeros then toPlainString drops extra scale without losing digits: 50.00
		// gives "50%", 12.50 gives "12.5%", and 100 gives "100%" rather than "1E+2%".
		return percentAssigned.stripTrailingZeros().toPlainString() + "%";
	}

	public String getWhenToWork() {
		return whenToWork;
	}
}
