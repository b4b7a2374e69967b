/*
 * Maps one PN_OBJECT_HAS_LABEL row keyed by the object and label pair in PnObjectHasLabelPK, with
 * the space and status columns alongside.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A label put on an object (PN_OBJECT_HAS_LABEL), in the space it was put from; RECORD_STATUS
 * 'D' once taken off.
 */
@Entity
@Table(name = "PN_OBJECT_HAS_LABEL")
public class PnObjectHasLabel implements Serializable {

	@EmbeddedId
	private PnObjectHasLabelPK comp_id;

	/**
	 * Not part of the key, so each object and label pair has a single row, whatever space it was
	 * put from.
	 */
	@Column(name = "SPACE_ID")
	private Integer spaceId;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	public PnObjectHasLabel() {
	}

	/**
	 * Sets all three columns at once and stores the status exactly as given, with no check.
	 */
	public PnObjectHasLabel(PnObjectHasLabelPK comp_id, Integer spaceId, String recordStatus) {
		this.comp_id = comp_id;
		this.spaceId = spaceId;
		this.recordStatus = recordStatus;
	}

	public PnObjectHasLabelPK getComp_id() {
		return comp_id;
	}

	public Integer getSpaceId() {
		return spaceId;
	}

	public String getRecordStatus() {
		return recordStatus;
	}
}
