/*
 * Plain, unmapped bean holding one task's figures, dates and display strings, all set by a caller.
 * Two methods turn stored codes into image paths. Each one appends the value of
 * SessionManager.getJSPRootURL() to the front of a path that PropertyProvider looks up under a key
 * built from the code. A missing or out-of-range code falls back to a default instead of failing,
 * so a task with empty fields still gets an image path.
 */
package com.drasania.hibernate.model;

import com.drasania.base.property.PropertyProvider;
import com.drasania.security.SessionManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A task (PN_TASK) with the names of its assignees and, in a grouped list, the group it is
 * listed under.
 */
public class PnTask implements Serializable {

	/** Image tokens by WHEN_TO_WORK code (0 today ... 6 later, 7 not decided). */
	private static final String[] WHEN_TO_WORK = { "today", "tomorrow", "thisweek", "nextweek", "thismonth", "nextmonth", "later", "notdecided" };

	private Integer taskId;

	private String taskName;

	/**
	 * work pairs with workUnits and duration pairs with durationUnits; each number means nothing
	 * without its unit code, and this class never converts between units.
	 */
	private BigDecimal work;

	private Integer workUnits;

	private BigDecimal duration;

	private Integer durationUnits;

	private BigDecimal workPercentComplete;

	private Date dateStart;

	private Date dateFinish;

	private Integer priority;

	private Integer whenToWork;

	private String assignmentNameString;

	/**
	 * Together with dynamicGroupByName, names the group the task is listed under in a grouped
	 * list; the id is kept as a string.
	 */
	private String dynamicGroupById;

	private String dynamicGroupByName;

	/**
	 * Display text set by a caller; nothing here derives it from work or workUnits, and the same
	 * holds for durationString.
	 */
	private String workString;

	private String durationString;

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public BigDecimal getWork() {
		return work;
	}

	public void setWork(BigDecimal work) {
		this.work = work;
	}

	public Integer getWorkUnits() {
		return workUnits;
	}

	public void setWorkUnits(Integer workUnits) {
		this.workUnits = workUnits;
	}

	public BigDecimal getDuration() {
		return duration;
	}

	public void setDuration(BigDecimal duration) {
		this.duration = duration;
	}

	public Integer getDurationUnits() {
		return durationUnits;
	}

	public void setDurationUnits(Integer durationUnits) {
		this.durationUnits = durationUnits;
	}

	public BigDecimal getWorkPercentComplete() {
		return workPercentComplete;
	}

	public void setWorkPercentComplete(BigDecimal workPercentComplete) {
		this.workPercentComplete = workPercentComplete;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}

	public Date getDateFinish() {
		return dateFinish;
	}

	public void setDateFinish(Date dateFinish) {
		this.dateFinish = dateFinish;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getWhenToWork() {
		return whenToWork;
	}

	public void setWhenToWork(Integer whenToWork) {
		this.whenToWork = whenToWork;
	}

	public String getAssignmentNameString() {
		return assignmentNameString;
	}

	public void setAssignmentNameString(String assignmentNameString) {
		this.assignmentNameString = assignmentNameString;
	}

	public String getDynamicGroupById() {
		return dynamicGroupById;
	}

	public void setDynamicGroupById(String dynamicGroupById) {
		this.dynamicGroupById = dynamicGroupById;
	}

	public String getDynamicGroupByName() {
		return dynamicGroupByName;
	}

	public void setDynamicGroupByName(String dynamicGroupByName) {
		this.dynamicGroupByName = dynamicGroupByName;
	}

	public String getWorkString() {
		return workString;
	}

	public void setWorkString(String workString) {
		this.workString = workString;
	}

	public String getDurationString() {
		return durationString;
	}

	public void setDurationString(String durationString) {
		this.durationString = durationString;
	}

	/**
	 * The image of the task's when-to-work choice.
	 */
	public String getWhenToWorkImage() {
		// A null, negative or too-large code falls back to 7, "notdecided". For example, 2 gives
		// "thisweek" and the key prm.schedule.whentowork.thisweek.image, while 9 falls back to 7.
		int code = whenToWork == null || whenToWork < 0 || whenToWork >= WHEN_TO_WORK.length ? 7 : whenToWork;
		return SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork." + WHEN_TO_WORK[code] + ".image");
	}

	/**
	 * The image of a high (30) or low (10) priority; empty for normal priority.
	 */
	public String getPriorityImage() {
		// A null priority counts as 20, the normal level, and so gets no image.
		int value = priority == null ? 20 : priority;
		// Any value above 20 picks the high image and any value below 20 picks the low one, so 25
		// shows as high and 0 as low, not only 30 and 10.
		return value == 20 ? "" : SessionManager.getJSPRootURL() + PropertyProvider.get(value > 20 ? "prm.schedule.taskedit.highpriority.image" : "prm.schedule.taskedit.lowpriority.image");
	}
}
