/*
 * Composite key embedded in PnAssignment, made of the three id columns. Equality and hash code
 * compare all three ids by reflection, so two keys with the same ids are equal and hash alike.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Key of PN_ASSIGNMENT: the space, the assigned person and the assigned object.
 */
@Embeddable
public class PnAssignmentPK implements Serializable {

	@Column(name = "SPACE_ID")
	private Integer spaceId;

	@Column(name = "PERSON_ID")
	private Integer personId;

	@Column(name = "OBJECT_ID")
	private Integer objectId;

	/**
	 * No-argument constructor that Hibernate uses to create the key before filling its fields.
	 */
	public PnAssignmentPK() {
	}

	public PnAssignmentPK(Integer spaceId, Integer personId, Integer objectId) {
		this.spaceId = spaceId;
		this.personId = personId;
		this.objectId = objectId;
	}

	public Integer getSpaceId() {
		return spaceId;
	}

	public Integer getPersonId() {
		return personId;
	}

	public Integer getObjectId() {
		return objectId;
	}

	public boolean equals(Object other) {
		// reflectionEquals compares every non-static, non-transient field, here the three ids.
		// hashCode reads the same fields, so equal keys get equal hashes.
		return EqualsBuilder.reflectionEquals(this, other);
	}

	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
