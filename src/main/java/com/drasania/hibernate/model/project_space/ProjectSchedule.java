/*
 * Carries a project's schedule summary as four values fixed at construction: the constructor is
 * the only place the private fields are set and the class offers only getters, so an instance can
 * be passed around or serialized without changing.
 */
package com.drasania.hibernate.model.project_space;

import java.io.Serializable;
import java.util.Date;

/**
 * Schedule summary of a project: when its work actually started and how many of its tasks are
 * completed, late and unassigned.
 */
public class ProjectSchedule implements Serializable {

	/**
	 * Stored as given; the constructor does not check for null.
	 */
	private Date actualStart;

	private int numberOfCompletedTasks;

	private int numberOfLateTasks;

	private int numberOfUnassignedTasks;

	public ProjectSchedule(Date actualStart, int numberOfCompletedTasks, int numberOfLateTasks, int numberOfUnassignedTasks) {
		this.actualStart = actualStart;
		this.numberOfCompletedTasks = numberOfCompletedTasks;
		this.numberOfLateTasks = numberOfLateTasks;
		this.numberOfUnassignedTasks = numberOfUnassignedTasks;
	}

	public Date getActualStart() {
		return actualStart;
	}

	public int getNumberOfCompletedTasks() {
		return numberOfCompletedTasks;
	}

	public int getNumberOfLateTasks() {
		return numberOfLateTasks;
	}

	public int getNumberOfUnassignedTasks() {
		return numberOfUnassignedTasks;
	}
}
