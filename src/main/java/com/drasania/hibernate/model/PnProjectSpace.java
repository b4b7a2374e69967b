/*
 * Maps one PN_PROJECT_SPACE row. percentComplete is not a column: Hibernate evaluates an SQL
 * expression for it each time the row is loaded. currentProjectSpace is a display flag that a
 * caller sets. The two-argument constructor builds a light instance that carries only the id and
 * the name.
 */
package com.drasania.hibernate.model;

import com.drasania.project.ProjectSpace;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Formula;

/**
 * A project space (PN_PROJECT_SPACE).
 */
@Entity
@Table(name = "PN_PROJECT_SPACE")
public class PnProjectSpace implements Serializable {

	@Id
	@Column(name = "PROJECT_ID")
	private Integer projectId;

	@Column(name = "PROJECT_NAME")
	private String projectName;

	@Column(name = "PROJECT_DESC")
	private String projectDesc;

	/**
	 * Computed from ProjectSpace.PERCENT_COMPLETE_SQL at load time and never written back; there
	 * is no setter, so an instance built with a constructor keeps it null.
	 */
	@Formula(ProjectSpace.PERCENT_COMPLETE_SQL)
	private BigDecimal percentComplete;

	/**
	 * TemporalType.TIMESTAMP keeps the time of day as well as the date, and the same holds for
	 * endDate.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START_DATE")
	private Date startDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "END_DATE")
	private Date endDate;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	/** Whether this is the current space, as the breadcrumb marks it. */
	@Transient
	private boolean currentProjectSpace;

	public PnProjectSpace() {
	}

	/**
	 * Description, dates, status and percentage all stay null, and the current flag starts false.
	 */
	public PnProjectSpace(Integer projectId, String projectName) {
		this.projectId = projectId;
		this.projectName = projectName;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectDesc() {
		return projectDesc;
	}

	public BigDecimal getPercentComplete() {
		return percentComplete;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public boolean isCurrentProjectSpace() {
		return currentProjectSpace;
	}

	public void setCurrentProjectSpace(boolean currentProjectSpace) {
		this.currentProjectSpace = currentProjectSpace;
	}
}
