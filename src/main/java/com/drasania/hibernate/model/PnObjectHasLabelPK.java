/*
 * Composite key of the object and label link; equals and hashCode work by reflection over both
 * ids, so keys with the same values match.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Key of PN_OBJECT_HAS_LABEL: an object and a label on it.
 */
@Embeddable
public class PnObjectHasLabelPK implements Serializable {

	@Column(name = "OBJECT_ID")
	private Integer objectId;

	@Column(name = "LABEL_ID")
	private Integer labelId;

	public PnObjectHasLabelPK() {
	}

	public PnObjectHasLabelPK(Integer objectId, Integer labelId) {
		this.objectId = objectId;
		this.labelId = labelId;
	}

	public Integer getObjectId() {
		return objectId;
	}

	public Integer getLabelId() {
		return labelId;
	}

	/**
	 * True only when the other key has the same objectId and the same labelId, with two nulls
	 * counting as equal; a null or an unrelated class gives false.
	 */
	public boolean equals(Object other) {
		return EqualsBuilder.reflectionEquals(this, other);
	}

	/**
	 * Built from the same fields as equals, so equal keys always have the same hash.
	 */
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
