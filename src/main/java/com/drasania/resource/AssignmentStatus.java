/*
 * Fixed set of assignment statuses, each identified by its stored id. The private constructor
 * means instances come only from the constants here, and forID maps a stored id back to one of
 * those same objects.
 */
package com.drasania.resource;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The status of an assignment (PN_ASSIGNMENT.STATUS_ID).
 */
public class AssignmentStatus implements Serializable {

	public static final AssignmentStatus ASSIGNED = new AssignmentStatus("10");

	public static final AssignmentStatus ACCEPTED = new AssignmentStatus("20");

	public static final AssignmentStatus REJECTED = new AssignmentStatus("30");

	public static final AssignmentStatus IN_PROCESS = new AssignmentStatus("40");

	public static final AssignmentStatus COMPLETED = new AssignmentStatus("50");

	/** Statuses of an assignment its person still holds. */
	public static final List<AssignmentStatus> personalAssignmentTypes = Arrays.asList(ASSIGNED, ACCEPTED, IN_PROCESS);

	/**
	 * The order forID searches in. A new constant must be added here as well, or forID maps its id
	 * to ASSIGNED.
	 */
	private static final AssignmentStatus[] ALL = { ASSIGNED, ACCEPTED, REJECTED, IN_PROCESS, COMPLETED };

	private final String id;

	private AssignmentStatus(String id) {
		this.id = id;
	}

	/**
	 * The status of a stored id; assigned for an unknown one.
	 */
	public static AssignmentStatus forID(String id) {
		// Linear scan comparing each constant's id with the argument. forID("30") gives REJECTED,
		// while forID("99") or forID(null) matches nothing and falls through to ASSIGNED.
		for (AssignmentStatus status : ALL) {
			if (status.id.equals(id)) {
				return status;
			}
		}
		return ASSIGNED;
	}

	public String getID() {
		return id;
	}
}
