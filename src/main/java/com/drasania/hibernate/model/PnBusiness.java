/*
 * Maps one PN_BUSINESS row keyed by BUSINESS_ID; callers read its id, name and record status, and
 * the description column is loaded along with the row.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A business (PN_BUSINESS).
 */
@Entity
@Table(name = "PN_BUSINESS")
public class PnBusiness implements Serializable {

	@Id
	@Column(name = "BUSINESS_ID")
	private Integer businessId;

	@Column(name = "BUSINESS_NAME")
	private String businessName;

	@Column(name = "DESCRIPTION")
	private String description;

	/**
	 * Returned unchanged by getRecordStatus; this class puts no rule on which values it may hold.
	 */
	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	public Integer getBusinessId() {
		return businessId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getRecordStatus() {
		return recordStatus;
	}
}
