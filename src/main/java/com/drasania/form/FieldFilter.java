/*
 * Groups the constraints set on one form field for a list-view filter. Form.getDataList asks
 * hasValues so that it can skip filters left blank, and hands the rest to the field to turn into
 * SQL.
 */
package com.drasania.form;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter on one field of a form's list view: its constraints.
 */
public class FieldFilter {

	private final FormField m_field;

	List<FieldFilterConstraint> m_constraints = new ArrayList<FieldFilterConstraint>();

	public FieldFilter(FormField field) {
		m_field = field;
	}

	public FormField getField() {
		return m_field;
	}

	public void addConstraint(FieldFilterConstraint constraint) {
		m_constraints.add(constraint);
	}

	public FieldFilterConstraint getConstraint(int index) {
		return m_constraints.get(index);
	}

	public int size() {
		return m_constraints.size();
	}

	/**
	 * Whether any constraint holds a value to filter by.
	 */
	public boolean hasValues() {
		for (FieldFilterConstraint constraint : m_constraints) {
			for (String value : constraint) {
				// Null and empty strings do not count, so a filter with no constraints, or with
				// constraints that hold only blanks, gives false.
				if (value != null && value.length() > 0) {
					return true;
				}
			}
		}
		return false;
	}
}
