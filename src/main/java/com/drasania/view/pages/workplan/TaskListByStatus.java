/*
 * A serializable pair of a status name and the TaskList grouped under that status.
 */
package com.drasania.view.pages.workplan;

import com.drasania.schedule.TaskList;

import java.io.Serializable;

public class TaskListByStatus implements Serializable{

	private String statusName;

	private TaskList taskList;

	/**
	 * Both values are stored as given, with no null checks on either argument.
	 */
	public TaskListByStatus(String statusName, TaskList taskList) {

		this.statusName = statusName;
		this.taskList = taskList;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public TaskList getTaskList() {
		return taskList;
	}

	public void setTaskList(TaskList taskList) {
		this.taskList = taskList;
	}

}
