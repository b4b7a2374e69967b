/*
 * Maps one PN_CHARGE_CODE row keyed by CODE_ID and exposes its id, code number and display name.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A charge code work can be booked to (PN_CHARGE_CODE); a space's own, or shared when it has no space.
 */
@Entity
@Table(name = "PN_CHARGE_CODE")
public class PnChargeCode implements Serializable {

	@Id
	@Column(name = "CODE_ID")
	private Integer codeId;

	@Column(name = "CODE_NO")
	private String codeNo;

	@Column(name = "CODE_NAME")
	private String codeName;

	/**
	 * A plain space id, not linked to any space entity here; null marks the shared case that the
	 * class comment describes.
	 */
	@Column(name = "SPACE_ID")
	private Integer spaceId;

	@Column(name = "RECORD_STATUS")
	private String recordStatus;

	public Integer getCodeId() {
		return codeId;
	}

	public String getCodeNo() {
		return codeNo;
	}

	public String getCodeName() {
		return codeName;
	}
}
