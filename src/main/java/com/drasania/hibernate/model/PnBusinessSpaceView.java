/*
 * Plain, unmapped holder that a caller fills through setters to list one business, with a flag for
 * the current one; nothing here reads or writes the database.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;

/**
 * A business as the breadcrumb lists it: id, name and whether it is the current one.
 */
public class PnBusinessSpaceView implements Serializable {

	private Integer businessId;

	private String businessName;

	/**
	 * False until it is set, so a view built without calling setCurrentBusinesSpace counts as not
	 * current.
	 */
	private boolean currentBusinesSpace;

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public boolean isCurrentBusinesSpace() {
		return currentBusinesSpace;
	}

	public void setCurrentBusinesSpace(boolean currentBusinesSpace) {
		this.currentBusinesSpace = currentBusinesSpace;
	}
}
