/*
 * Maps one PN_BASELINE row keyed by BASELINE_ID and lets callers read back its id and name.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A baseline of a space's work plan (PN_BASELINE).
 */
@Entity
@Table(name = "PN_BASELINE")
public class PnBaseline implements Serializable {

	@Id
	@Column(name = "BASELINE_ID")
	private Integer baselineId;

	/**
	 * A plain number rather than a link to PnObject, so loading a baseline never loads the object
	 * row as well.
	 */
	@Column(name = "OBJECT_ID")
	private Integer objectId;

	@Column(name = "NAME")
	private String name;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	public Integer getBaselineId() {
		return baselineId;
	}

	public String getName() {
		return name;
	}
}
