/*
 * Maps one PN_SPACE_HAS_GROUP row keyed by the space and group pair in PnSpaceHasGroupPK.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A group of a space (PN_SPACE_HAS_GROUP); IS_OWNER 1 for the space that owns the group.
 */
@Entity
@Table(name = "PN_SPACE_HAS_GROUP")
public class PnSpaceHasGroup implements Serializable {

	@EmbeddedId
	private PnSpaceHasGroupPK comp_id;

	/**
	 * A boxed Integer, so an empty column reads as null rather than 0.
	 */
	@Column(name = "IS_OWNER")
	private Integer isOwner;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	public PnSpaceHasGroupPK getComp_id() {
		return comp_id;
	}

	public Integer getIsOwner() {
		return isOwner;
	}
}
