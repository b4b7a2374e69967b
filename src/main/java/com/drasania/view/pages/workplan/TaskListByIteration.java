/*
 * A serializable holder that groups tasks under an iteration id, either as a TaskList or as a
 * plain list with a stored size. Each constructor fills only its own fields and leaves the rest
 * null or zero, so callers must read the form they built.
 */
package com.drasania.view.pages.workplan;

import com.drasania.schedule.TaskList;

import java.io.Serializable;
import java.util.List;

public class TaskListByIteration implements Serializable{

	private String iterationId;
	private List list;
	private int size;

	private TaskList taskList;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * list stays null and size stays 0 with this constructor.
	 */
	public TaskListByIteration(String iterationId, TaskList taskList) {

		this.iterationId = iterationId;
		this.taskList = taskList;
	}

	/**
	 * taskList stays null; size is stored as given and is not derived from the list.
	 */
	public TaskListByIteration(String iterationId, List list, int size) {

		this.iterationId = iterationId;
		this.list = list;
		this.size=size;
	}

	public String getIterationId() {
		return iterationId;
	}

	public void setIterationId(String iterationId) {
		this.iterationId = iterationId;
	}

	public TaskList getTaskList() {
		return taskList;
	}

	public void setTaskList(TaskList taskList) {
		this.taskList = taskList;
	}

}
