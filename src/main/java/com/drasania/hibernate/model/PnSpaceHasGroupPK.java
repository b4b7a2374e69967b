/*
 * Composite key of a space and one of its groups; equals and hashCode work by reflection over both
 * ids, so keys with the same values match.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Key of PN_SPACE_HAS_GROUP: a space and one of its groups.
 */
@Embeddable
public class PnSpaceHasGroupPK implements Serializable {

	@Column(name = "SPACE_ID")
	private Integer spaceId;

	@Column(name = "GROUP_ID")
	private Integer groupId;

	public PnSpaceHasGroupPK() {
	}

	public PnSpaceHasGroupPK(Integer spaceId, Integer groupId) {
		this.spaceId = spaceId;
		this.groupId = groupId;
	}

	public Integer getSpaceId() {
		return spaceId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	/**
	 * True only for a key with the same spaceId and groupId, with two nulls counting as equal; a
	 * null or an unrelated class gives false.
	 */
	public boolean equals(Object other) {
		return EqualsBuilder.reflectionEquals(this, other);
	}

	/**
	 * Uses the same two fields as equals, so equal keys always hash alike.
	 */
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
