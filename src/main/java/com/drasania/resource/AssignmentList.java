/*
 * Wraps an insertion-ordered map of a task's assignments keyed by person id. Putting an existing
 * person id again replaces the value but keeps its original position. getAssignmentMap returns the
 * live map, so callers change this list directly.
 */
package com.drasania.resource;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The assignments of a task, by person id, in the order they were loaded.
 */
public class AssignmentList implements Serializable {

	private final Map<String, ScheduleEntryAssignment> assignmentMap = new LinkedHashMap<String, ScheduleEntryAssignment>();

	public Map<String, ScheduleEntryAssignment> getAssignmentMap() {
		return assignmentMap;
	}
}
