/*
 * Composite key of a parent space and a child space, compared and hashed by reflection; order
 * matters, because swapping the two ids gives a different, unequal key.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Key of PN_SPACE_HAS_SPACE: a superspace and a subspace.
 */
@Embeddable
public class PnSpaceHasSpacePK implements Serializable {

	@Column(name = "PARENT_SPACE_ID")
	private Integer parentSpaceId;

	@Column(name = "CHILD_SPACE_ID")
	private Integer childSpaceId;

	public PnSpaceHasSpacePK() {
	}

	public PnSpaceHasSpacePK(Integer parentSpaceId, Integer childSpaceId) {
		this.parentSpaceId = parentSpaceId;
		this.childSpaceId = childSpaceId;
	}

	public Integer getParentSpaceId() {
		return parentSpaceId;
	}

	public Integer getChildSpaceId() {
		return childSpaceId;
	}

	/**
	 * True only when parentSpaceId and childSpaceId both match, with nulls matching nulls; a null
	 * or an unrelated class gives false.
	 */
	public boolean equals(Object other) {
		return EqualsBuilder.reflectionEquals(this, other);
	}

	/**
	 * Built by reflection from the same two fields, so equal keys always give equal hashes.
	 */
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
