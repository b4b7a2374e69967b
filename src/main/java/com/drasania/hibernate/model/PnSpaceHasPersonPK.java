/*
 * Composite key of a space and a member; equals and hashCode work by reflection over both ids, so
 * keys with the same values match.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Key of PN_SPACE_HAS_PERSON: a space and a member.
 */
@Embeddable
public class PnSpaceHasPersonPK implements Serializable {

	@Column(name = "SPACE_ID")
	private Integer spaceId;

	@Column(name = "PERSON_ID")
	private Integer personId;

	public PnSpaceHasPersonPK() {
	}

	public PnSpaceHasPersonPK(Integer spaceId, Integer personId) {
		this.spaceId = spaceId;
		this.personId = personId;
	}

	public Integer getSpaceId() {
		return spaceId;
	}

	public Integer getPersonId() {
		return personId;
	}

	/**
	 * True only when both spaceId and personId match, with two nulls counting as equal; a null or
	 * an unrelated class gives false.
	 */
	public boolean equals(Object other) {
		return EqualsBuilder.reflectionEquals(this, other);
	}

	/**
	 * Built from the same fields as equals, so equal keys always hash alike.
	 */
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
