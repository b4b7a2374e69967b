/*
 * Maps one PN_LABEL row and adds three values the table does not hold: usageCount, enabled and
 * moreExist. These are @Transient, so a load from PN_LABEL leaves usageCount null and both flags
 * false, and saving the label writes none of them. A count can only come in through the
 * three-argument constructor, while the setters let a caller build or change the stored columns.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;
import java.math.BigInteger;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A label of a domain (PN_LABEL). As a most-used label it carries how many objects bear it;
 * the portfolio marks the selected one enabled and the "More" entry moreExist.
 */
@Entity
@Table(name = "PN_LABEL")
public class PnLabel implements Serializable {

	@Id
	@Column(name = "LABEL_ID")
	private Integer labelId;

	@Column(name = "LABEL_NAME")
	private String labelName;

	@Column(name = "DOMAIN_ID")
	private Integer domainId;

	@Column(name = "CREATED_BY")
	private Integer createdBy;

	@Column(name = "CREATED_ON")
	private Timestamp createdOn;

	@Column(name = "IS_SHARED")
	private Integer isShared;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	/**
	 * Set only by the three-argument constructor; there is no setter, so a label loaded as an
	 * entity keeps it null.
	 */
	@Transient
	private BigInteger usageCount;

	@Transient
	private boolean enabled;

	@Transient
	private boolean moreExist;

	public PnLabel() {
	}

	/**
	 * Fills only the count, the id and the name; domain, creator, creation time, sharing and
	 * status stay null, and both flags start false.
	 */
	public PnLabel(BigInteger usageCount, Integer labelId, String labelName) {
		this.usageCount = usageCount;
		this.labelId = labelId;
		this.labelName = labelName;
	}

	public Integer getLabelId() {
		return labelId;
	}

	public void setLabelId(Integer labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public Integer getDomainId() {
		return domainId;
	}

	public void setDomainId(Integer domainId) {
		this.domainId = domainId;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}

	public void setIsShared(Integer isShared) {
		this.isShared = isShared;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public BigInteger getUsageCount() {
		return usageCount;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isMoreExist() {
		return moreExist;
	}

	public void setMoreExist(boolean moreExist) {
		this.moreExist = moreExist;
	}
}
