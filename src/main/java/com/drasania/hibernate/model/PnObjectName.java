/*
 * Maps one PN_OBJECT_NAME row keyed by OBJECT_ID and exposes only getters for the id and the name.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The name of a stored object (PN_OBJECT_NAME).
 */
@Entity
@Table(name = "PN_OBJECT_NAME")
public class PnObjectName implements Serializable {

	@Id
	@Column(name = "OBJECT_ID")
	private Integer objectId;

	@Column(name = "NAME")
	private String name;

	public Integer getObjectId() {
		return objectId;
	}

	public String getName() {
		return name;
	}
}
