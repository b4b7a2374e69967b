/*
 * Maps one PN_GROUP row and loads its PnGroupType through GROUP_TYPE_ID. isOwner and pnObject are
 * @Transient, so a load never fills them; a caller reading groups for a space sets them through
 * the setters. A new instance starts with 0, 0 and "A" for the principal, system and status
 * columns.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A group of a space (PN_GROUP); as read for a space it also tells whether that space owns it
 * and which space does.
 */
@Entity
@Table(name = "PN_GROUP")
public class PnGroup implements Serializable {

	@Id
	@Column(name = "GROUP_ID")
	private Integer groupId;

	@Column(name = "GROUP_NAME")
	private String groupName;

	@Column(name = "GROUP_DESC")
	private String groupDesc;

	@ManyToOne
	@JoinColumn(name = "GROUP_TYPE_ID")
	private PnGroupType pnGroupType;

	@Column(name = "IS_PRINCIPAL")
	private Integer isPrincipal = 0;

	@Column(name = "IS_SYSTEM_GROUP")
	private Integer isSystemGroup = 0;

	@Column(name = "RECORD_STATUS")
	private String recordStatus = "A";

	/**
	 * Not read from PN_GROUP, so it stays 0 until setIsOwner is called.
	 */
	@Transient
	private int isOwner;

	/** The space that owns the group. */
	@Transient
	private PnObject pnObject;

	public PnGroup() {
	}

	/**
	 * The type is a new PnGroupType that holds only the id, so its description stays null unless
	 * the type row is loaded separately.
	 */
	public PnGroup(Integer groupId, String groupName, Integer groupTypeId) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.pnGroupType = new PnGroupType(groupTypeId);
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public PnGroupType getPnGroupType() {
		return pnGroupType;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}

	public PnObject getPnObject() {
		return pnObject;
	}

	public void setPnObject(PnObject pnObject) {
		this.pnObject = pnObject;
	}
}
