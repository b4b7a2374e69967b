/*
 * Maps one PN_SPACE_HAS_PERSON row keyed by the space and person pair in PnSpaceHasPersonPK;
 * callers read back the key and the record status.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A member of a space (PN_SPACE_HAS_PERSON).
 */
@Entity
@Table(name = "PN_SPACE_HAS_PERSON")
public class PnSpaceHasPerson implements Serializable {

	@EmbeddedId
	private PnSpaceHasPersonPK comp_id;

	/**
	 * The relationship and the member type are both stored as strings, and this class fixes no set
	 * of values for either.
	 */
	@Column(name = "RELATIONSHIP_PERSON_TO_SPACE")
	private String relationshipPersonToSpace;

	@Column(name = "MEMBER_TYPE_ID")
	private String memberTypeId;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	public PnSpaceHasPersonPK getComp_id() {
		return comp_id;
	}

	public String getRecordStatus() {
		return recordStatus;
	}
}
