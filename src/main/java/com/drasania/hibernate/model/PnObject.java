/*
 * Maps one PN_OBJECT row and loads its PnObjectType through OBJECT_TYPE, while also reading that
 * column as a plain string. name and pnGroups are @Transient, so a load never fills them; the
 * constructors or later code supply them. pnGroups starts as an empty set so callers can add to it
 * at once.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * A stored object (PN_OBJECT); its name (PN_OBJECT_NAME) and groups are carried along when a
 * look-up reads them.
 */
@Entity
@Table(name = "PN_OBJECT")
public class PnObject implements Serializable {

	@Id
	@Column(name = "OBJECT_ID")
	private Integer objectId;

	@ManyToOne
	@JoinColumn(name = "OBJECT_TYPE")
	private PnObjectType pnObjectType;

	/**
	 * This is the same column as the pnObjectType join, so it is read-only here: only one writable
	 * mapping per column is allowed, and the type is saved through pnObjectType alone.
	 */
	@Column(name = "OBJECT_TYPE", insertable = false, updatable = false)
	private String objectType;

	/**
	 * Set when the object is constructed, so an object built now and saved later keeps its
	 * construction time, not the insert time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATE_CREATED")
	private Date dateCreated = new Date();

	@Column(name = "CREATED_BY")
	private Integer createdBy;

	@Column(name = "RECORD_STATUS")
	private String recordStatus = "A";

	@Transient
	private String name;

	@Transient
	private Set<PnGroup> pnGroups = new HashSet<PnGroup>();

	public PnObject() {
	}

	public PnObject(Integer objectId) {
		this.objectId = objectId;
	}

	public PnObject(Integer objectId, String name) {
		this.objectId = objectId;
		this.name = name;
	}

	public PnObject(Integer objectId, PnObjectType pnObjectType, String name) {
		this.objectId = objectId;
		this.pnObjectType = pnObjectType;
		this.name = name;
	}

	public Integer getObjectId() {
		return objectId;
	}

	public void setObjectId(Integer objectId) {
		this.objectId = objectId;
	}

	public PnObjectType getPnObjectType() {
		return pnObjectType;
	}

	public void setPnObjectType(PnObjectType pnObjectType) {
		this.pnObjectType = pnObjectType;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public String getName() {
		return name;
	}

	public Set<PnGroup> getPnGroups() {
		return pnGroups;
	}
}
