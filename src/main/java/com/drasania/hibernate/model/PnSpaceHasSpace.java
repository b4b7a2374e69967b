/*
 * Maps one PN_SPACE_HAS_SPACE row keyed by the parent and child pair in PnSpaceHasSpacePK, along
 * with each side's space type and a relationship label for each direction.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A superspace to subspace link (PN_SPACE_HAS_SPACE).
 */
@Entity
@Table(name = "PN_SPACE_HAS_SPACE")
public class PnSpaceHasSpace implements Serializable {

	@EmbeddedId
	private PnSpaceHasSpacePK comp_id;

	/**
	 * The key holds only ids, so this stored type is how a reader tells what kind of space the
	 * parent is.
	 */
	@Column(name = "PARENT_SPACE_TYPE")
	private String parentSpaceType;

	@Column(name = "CHILD_SPACE_TYPE")
	private String childSpaceType;

	@Column(name = "RELATIONSHIP_PARENT_TO_CHILD")
	private String relationshipParentToChild;

	@Column(name = "RELATIONSHIP_CHILD_TO_PARENT")
	private String relationshipChildToParent;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	public PnSpaceHasSpacePK getComp_id() {
		return comp_id;
	}

	public String getParentSpaceType() {
		return parentSpaceType;
	}

	public String getRelationshipParentToChild() {
		return relationshipParentToChild;
	}
}
