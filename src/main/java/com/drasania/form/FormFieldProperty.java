/*
 * Holds a field property's type, name and value. The constructor sets them, and classes in the
 * same package read them directly through package access.
 */
package com.drasania.form;

import java.io.Serializable;

/**
 * A property of a form field (PN_FORM_FIELD_PROPERTY): its type ("in_tag" for attributes of the
 * field's tag), name and value.
 */
public class FormFieldProperty implements Serializable {

	String m_type;

	String m_name;

	String m_value;

	public FormFieldProperty(String type, String name, String value) {
		m_type = type;
		m_name = name;
		m_value = value;
	}
}
