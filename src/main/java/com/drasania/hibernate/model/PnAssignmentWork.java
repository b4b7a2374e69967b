/*
 * Maps one row of captured work: who worked on which object, when, how much and how complete, plus
 * the log date, editor, object name, an optional weblog entry and a deleted flag. A new instance
 * defaults to zero work in hours, not deleted and logged at construction. The three-argument
 * constructor builds the per-day totals of the work DAO rather than a stored row.
 */
package com.drasania.hibernate.model;

import com.drasania.util.TimeQuantityUnit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Work a person captured on an assigned object (PN_ASSIGNMENT_WORK), in hours.
 */
@Entity
@Table(name = "PN_ASSIGNMENT_WORK")
public class PnAssignmentWork implements Serializable {

	/**
	 * The id is assigned, not generated, so it must be set before saving. The work DAO sets it
	 * from the object sequence in create.
	 */
	@Id
	@Column(name = "ASSIGNMENT_WORK_ID")
	private Integer assignmentWorkId;

	@Column(name = "PERSON_ID")
	private Integer personId;

	@Column(name = "OBJECT_ID")
	private Integer objectId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "WORK_START")
	private Date workStart;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "WORK_END")
	private Date workEnd;

	/**
	 * The amount is counted in the unit held in workUnits, which defaults to hours.
	 */
	@Column(name = "WORK")
	private BigDecimal work = BigDecimal.ZERO;

	@Column(name = "WORK_UNITS")
	private Integer workUnits = TimeQuantityUnit.HOUR.getID();

	@Column(name = "WORK_COMPLETE")
	private BigDecimal workComplete = BigDecimal.ZERO;

	@Column(name = "WORK_COMPLETE_UNITS")
	private Integer workCompleteUnits = TimeQuantityUnit.HOUR.getID();

	@Column(name = "PERCENT_COMPLETE")
	private BigDecimal percentComplete = BigDecimal.ZERO;

	/**
	 * Taken when the object is constructed, so an object built now and saved later keeps the
	 * earlier time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LOG_DATE")
	private Date logDate = new Date();

	@Column(name = "MODIFIED_BY")
	private Integer modifiedBy;

	@Column(name = "OBJECT_NAME")
	private String objectName;

	@Column(name = "WEBLOG_ENTRY_ID")
	private Integer weblogEntryId;

	/**
	 * "0" marks a live row. Every query in the work DAO filters on isDeleted = '0', so any other
	 * value hides the row.
	 */
	@Column(name = "IS_DELETED")
	private String isDeleted = "0";

	/**
	 * No-argument constructor that Hibernate uses to build loaded rows.
	 */
	public PnAssignmentWork() {
	}

	/**
	 * A person's total work from a date on (a row of the totals by date).
	 */
	public PnAssignmentWork(Integer personId, Date workStart, BigDecimal work) {
		this.personId = personId;
		this.workStart = workStart;
		this.work = work;
	}

	public Integer getAssignmentWorkId() {
		return assignmentWorkId;
	}

	public void setAssignmentWorkId(Integer assignmentWorkId) {
		this.assignmentWorkId = assignmentWorkId;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public Integer getObjectId() {
		return objectId;
	}

	public void setObjectId(Integer objectId) {
		this.objectId = objectId;
	}

	public Date getWorkStart() {
		return workStart;
	}

	public void setWorkStart(Date workStart) {
		this.workStart = workStart;
	}

	public Date getWorkEnd() {
		return workEnd;
	}

	public void setWorkEnd(Date workEnd) {
		this.workEnd = workEnd;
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

	public BigDecimal getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(BigDecimal percentComplete) {
		this.percentComplete = percentComplete;
	}

	public Date getLogDate() {
		return logDate;
	}

	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public Integer getWeblogEntryId() {
		return weblogEntryId;
	}

	public void setWeblogEntryId(Integer weblogEntryId) {
		this.weblogEntryId = weblogEntryId;
	}
}
