/*
 * Holds one form entry as mutable state: its id, which only code in this package can set, a flag
 * for whether it was already stored, and a map from field id to the FieldData posted for that
 * field.
 */
package com.drasania.form;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a form: its id (null until stored) and the values of its fields by field id.
 */
public class FormData {

	private String id;

	private boolean isAdded;

	/**
	 * Keyed by field id, so setting the same id again replaces the earlier value, and a field that
	 * was never set reads as null.
	 */
	private final Map<String, FieldData> fieldData = new HashMap<String, FieldData>();

	public String getID() {
		return id;
	}

	void setID(String id) {
		this.id = id;
	}

	/**
	 * Whether this entry was stored from this form object already.
	 */
	public boolean getIsAdded() {
		return isAdded;
	}

	public void setIsAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	public FieldData getFieldData(String fieldID) {
		return fieldData.get(fieldID);
	}

	void setFieldData(String fieldID, FieldData data) {
		fieldData.put(fieldID, data);
	}
}
