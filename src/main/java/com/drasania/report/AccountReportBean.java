/*
 * Plain serializable holder for one row of the account report. It does no calculation; every value
 * is set from outside, and unset fields stay null. The task counts use different wrapper types:
 * numOfTask is a Long, while lateTask and numOfCompletedTask are Integers.
 */
package com.drasania.report;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A row of the account report: a project's progress and work.
 */
public class AccountReportBean implements Serializable {

	private String projectName;

	/**
	 * Kept as text rather than a number, so it carries whatever formatting the caller applied.
	 */
	private String percentComplete;

	private Long numOfTask;

	private Integer lateTask;

	private Integer numOfCompletedTask;

	/**
	 * work and workComplete are bare amounts; the unit they are expressed in is held separately as
	 * text in qtyUnits.
	 */
	private BigDecimal work;

	private BigDecimal workComplete;

	private String qtyUnits;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(String percentComplete) {
		this.percentComplete = percentComplete;
	}

	public Long getNumOfTask() {
		return numOfTask;
	}

	public void setNumOfTask(Long numOfTask) {
		this.numOfTask = numOfTask;
	}

	public Integer getLateTask() {
		return lateTask;
	}

	public void setLateTask(Integer lateTask) {
		this.lateTask = lateTask;
	}

	public Integer getNumOfCompletedTask() {
		return numOfCompletedTask;
	}

	public void setNumOfCompletedTask(Integer numOfCompletedTask) {
		this.numOfCompletedTask = numOfCompletedTask;
	}

	public BigDecimal getWork() {
		return work;
	}

	public void setWork(BigDecimal work) {
		this.work = work;
	}

	public BigDecimal getWorkComplete() {
		return workComplete;
	}

	public void setWorkComplete(BigDecimal workComplete) {
		this.workComplete = workComplete;
	}

	public String getQtyUnits() {
		return qtyUnits;
	}

	public void setQtyUnits(String qtyUnits) {
		this.qtyUnits = qtyUnits;
	}
}
