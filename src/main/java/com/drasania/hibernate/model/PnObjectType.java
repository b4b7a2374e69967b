/*
 * Maps one PN_OBJECT_TYPE row whose key is the type code string itself, not a number.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A kind of stored object (PN_OBJECT_TYPE): "person", "business", "project", "label"...
 */
@Entity
@Table(name = "PN_OBJECT_TYPE")
public class PnObjectType implements Serializable {

	@Id
	@Column(name = "OBJECT_TYPE")
	private String objectType;

	@Column(name = "DESCRIPTION")
	private String description;

	public PnObjectType() {
	}

	/**
	 * Holds only the code, which is enough for a PnObject to refer to the type by its key; the
	 * description stays null until the row is loaded.
	 */
	public PnObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getDescription() {
		return description;
	}
}
