/*
 * Maps the stored priority ids to three levels with their display labels.
 */
package com.drasania.schedule;

/**
 * The priority of a task (PN_TASK.PRIORITY).
 */
public enum TaskPriority {
	LOW(10, "Low"), NORMAL(20, "Normal"), HIGH(30, "High");

	private final int id;

	private final String display;

	private TaskPriority(int id, String display) {
		this.id = id;
		this.display = display;
	}

	/**
	 * The priority of a stored id; normal for an unknown one.
	 */
	static TaskPriority forID(int id) {
		// Linear scan over the three levels: 30 gives HIGH, while 0 or 25 give NORMAL.
		for (TaskPriority priority : values()) {
			if (priority.id == id) {
				return priority;
			}
		}
		return NORMAL;
	}

	public String getHtmlOptionDisplay() {
		return display;
	}
}
