/*
 * Lists the four dependency kinds in the order of their stored ids, each with its display label;
 * reordering the constants changes how stored ids are read.
 */
package com.drasania.schedule;

/**
 * How a task depends on its predecessor; the stored PN_TASK_DEPENDENCY.DEPENDENCY_TYPE_ID is the
 * ordinal.
 */
public enum TaskDependencyType {
	FINISH_TO_START("Finish-to-Start"), START_TO_START("Start-to-Start"), FINISH_TO_FINISH("Finish-to-Finish"), START_TO_FINISH("Start-to-Finish");

	private final String display;

	private TaskDependencyType(String display) {
		this.display = display;
	}

	public String getHtmlOptionDisplay() {
		return display;
	}
}
