/*
 * Maps one PN_GROUP_TYPE row keyed by GROUP_TYPE_ID.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A kind of group (PN_GROUP_TYPE): 100 space administrator, 200 team member, 300 principal,
 * 400 user defined.
 */
@Entity
@Table(name = "PN_GROUP_TYPE")
public class PnGroupType implements Serializable {

	@Id
	@Column(name = "GROUP_TYPE_ID")
	private Integer groupTypeId;

	@Column(name = "CLASS_NAME")
	private String className;

	@Column(name = "DESCRIPTION")
	private String description;

	public PnGroupType() {
	}

	/**
	 * Holds only the id, which is how PnGroup builds its type from a bare type id; className and
	 * description stay null.
	 */
	public PnGroupType(Integer groupTypeId) {
		this.groupTypeId = groupTypeId;
	}

	public Integer getGroupTypeId() {
		return groupTypeId;
	}

	public String getDescription() {
		return description;
	}
}
