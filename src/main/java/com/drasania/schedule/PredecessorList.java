/*
 * Wraps an entry's predecessors; add is package-private, so only the schedule package fills the
 * list, while getInternalList and iterator expose the live list.
 */
package com.drasania.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The dependencies of a task on its predecessors.
 */
public class PredecessorList implements Serializable {

	private final List<TaskDependency> list = new ArrayList<TaskDependency>();

	void add(TaskDependency dependency) {
		list.add(dependency);
	}

	public List<TaskDependency> getInternalList() {
		return list;
	}

	public Iterator<TaskDependency> iterator() {
		return list.iterator();
	}
}
