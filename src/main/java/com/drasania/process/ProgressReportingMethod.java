/*
 * Typed constant for how a phase reports progress. The private constructor limits instances to the
 * constants declared here, and getID gives the stored value.
 */
package com.drasania.process;

/**
 * How a phase reports its progress (PN_PHASE.PROGRESS_REPORTING_METHOD).
 */
public class ProgressReportingMethod {

	/** From the tasks of the phase. */
	public static final ProgressReportingMethod SCHEDULE = new ProgressReportingMethod("schedule");

	private final String id;

	private ProgressReportingMethod(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
