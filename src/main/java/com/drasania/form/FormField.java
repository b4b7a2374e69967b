/*
 * Base of every kind of form field. It keeps what all kinds share: the form, field id, label, data
 * column name and size, storage type, tag, column span, required flag and properties. Each
 * subclass does its own work: showing the field as editable, read-only or list HTML, showing and
 * reading a filter, turning that filter into SQL, preparing a value for insert, and checking
 * posted data. Only the form and field id come through the constructor. The other protected fields
 * are left for subclasses to fill.
 */
package com.drasania.form;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

/**
 * A field of a form (PN_FORM_FIELD): how it is shown, posted, checked, filtered and stored in its
 * column of the form's data table. Each kind of field is a subclass named in FIELD_TYPE.
 */
public abstract class FormField {

	protected Form m_form;

	protected String m_field_id;

	protected String m_field_label;

	protected String m_data_column_name;

	protected int m_data_column_size;

	protected String m_db_datatype;

	protected String m_tag;

	protected int m_column_span;

	protected boolean isValueRequired;

	protected ArrayList<FormFieldProperty> m_properties = new ArrayList<FormFieldProperty>();

	public FormField(Form form, String field_id) {
		m_form = form;
		m_field_id = field_id;
	}

	public String getID() {
		return m_field_id;
	}

	public String getFieldLabel() {
		return m_field_label;
	}

	public String getDataColumnName() {
		return m_data_column_name;
	}

	public boolean isValueRequired() {
		return isValueRequired;
	}

	/**
	 * A script marking the field's input as required in the browser.
	 */
	public String getRequiredValueJavascript() {
		// Looks up the input by the data column name and marks only the first element with that
		// name as required. The name is put inside the quotes exactly as it stands.
		return "<script type=\"text/javascript\">document.getElementsByName('" + m_data_column_name + "')[0].required = true;</script>";
	}

	/**
	 * By default a field offers no filter. Subclasses that support filtering override this.
	 */
	public boolean isFilterable() {
		return false;
	}

	/** The column type of the field in the form's data table. */
	public abstract String dbStorageType();

	public abstract String formatFieldDataListView(FieldData field_data);

	public abstract String formatFieldData(FieldData field_data);

	public abstract void writeHtml(FieldData field_data, PrintWriter out) throws IOException;

	public abstract void writeHtmlReadOnly(FieldData field_data, PrintWriter out) throws IOException;

	public abstract String writeHtmlReadOnly(FieldData field_data);

	public abstract void writeFilterHtml(FieldFilter filter, PrintWriter out) throws IOException;

	public abstract FieldFilter processFilterHttpPost(ServletRequest request);

	/**
	 * joinOperator is the operator that joins this field's condition to the conditions of other
	 * filters.
	 */
	public abstract String getFilterSQL(FieldFilter filter, String joinOperator);

	public abstract String processDataValueForInsert(String value);

	public abstract boolean isValidFieldData(FieldData data, StringBuffer errorValue, StringBuffer errorMessagePatternBuffer);
}
