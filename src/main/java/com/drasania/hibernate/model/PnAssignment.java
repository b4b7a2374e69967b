/*
 * Maps a PN_ASSIGNMENT row for reading: the composite key of space, person and object, and the
 * allocation, role, status, dates, planned and completed work, percent complete, charge code and
 * record status. Since the mapping annotations sit on the fields and only getters exist, Hibernate
 * fills the fields directly. The work DAO reaches these rows through joins on the key's person and
 * object.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A person assigned to an object in a space (PN_ASSIGNMENT).
 */
@Entity
@Table(name = "PN_ASSIGNMENT")
public class PnAssignment implements Serializable {

	/**
	 * Work rows join to this key on personId and objectId, and the work DAO's space filter
	 * compares its spaceId.
	 */
	@EmbeddedId
	private PnAssignmentPK comp_id;

	@Column(name = "PERCENT_ALLOCATED")
	private BigDecimal percentAllocated;

	@Column(name = "ROLE")
	private String role;

	@Column(name = "STATUS_ID")
	private Integer statusId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START_DATE")
	private Date startDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "END_DATE")
	private Date endDate;

	@Column(name = "WORK")
	private BigDecimal work;

	@Column(name = "WORK_COMPLETE")
	private BigDecimal workComplete;

	@Column(name = "PERCENT_COMPLETE")
	private BigDecimal percentComplete;

	@Column(name = "CHARGE_CODE_ID")
	private Integer chargeCodeId;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	public PnAssignmentPK getComp_id() {
		return comp_id;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public BigDecimal getWork() {
		return work;
	}

	public BigDecimal getWorkComplete() {
		return workComplete;
	}

	public Integer getChargeCodeId() {
		return chargeCodeId;
	}

	public String getRecordStatus() {
		return recordStatus;
	}
}
