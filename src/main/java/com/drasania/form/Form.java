/*
 * Loads a form's definition and keeps one entry being edited, moving it between HTTP posts and the
 * form's own data table. load reads the form, builds one FormField per field by reflection,
 * attaches the fields' properties and makes sure the data table and its columns exist. It must run
 * first, because every other method uses the fields and the table name. loadData or
 * processHttpPost then fill the entry, storeData inserts or updates it, and getDataList reads
 * filtered entries. Validation messages from posts build up in errors until clearErrors is called.
 */
package com.drasania.form;

import com.drasania.business.BusinessSpace;
import com.drasania.database.DBBean;
import com.drasania.document.DocumentManagerBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.project.ProjectSpace;
import com.drasania.security.SessionManager;
import com.drasania.space.PersonalSpaceBean;
import com.drasania.space.Space;
import com.drasania.util.TimeQuantity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * A form (PN_FORM) with its fields, the entry being edited and the errors of the last post.
 * Entries are rows of the form's own data table, PN_FORM_DATA_<form id>, one column per field.
 */
public class Form {

	/** Names that may stand in SQL text: table, column and type names. */
	private static final Pattern SQL_NAME = Pattern.compile("\\w+");

	private String id;

	private String name;

	private Space space;

	private boolean supportsAssignment;

	private final List<FormField> fields = new ArrayList<FormField>();

	/**
	 * The entry being edited; a null id marks an entry not yet stored.
	 */
	private FormData data = new FormData();

	private ValidationErrors errors = new ValidationErrors();

	private TimeQuantity workDetails;

	private String assignorId;

	private String assignedId;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The space the form belongs to.
	 */
	public Space getSpace() {
		return space;
	}

	public boolean getSupportsAssignment() {
		return supportsAssignment;
	}

	public List<FormField> getFields() {
		return fields;
	}

	public FormData getData() {
		return data;
	}

	public ValidationErrors getErrors() {
		return errors;
	}

	public void setErrors(ValidationErrors errors) {
		this.errors = errors;
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public void clearErrors() {
		errors = new ValidationErrors();
	}

	public TimeQuantity getWorkDetails() {
		return workDetails;
	}

	public void setWorkDetails(TimeQuantity workDetails) {
		this.workDetails = workDetails;
	}

	public String getAssignorId() {
		return assignorId;
	}

	public void setAssignorId(String assignorId) {
		this.assignorId = assignorId;
	}

	public String getAssignedId() {
		return assignedId;
	}

	public void setAssignedId(String assignedId) {
		this.assignedId = assignedId;
	}

	private String getDataTableName() {
		// Parsing the id keeps the table name numeric: "0042" gives PN_FORM_DATA_42, and a
		// non-numeric id throws NumberFormatException.
		return "PN_FORM_DATA_" + Integer.parseInt(id);
	}

	private static String sqlName(String name) throws PersistenceException {
		// \w+ admits only letters, digits and underscores, so FIELD_1 passes, while null, an empty
		// name or a name containing a space or quote is refused.
		if (name == null || !SQL_NAME.matcher(name).matches()) {
			throw new PersistenceException("Invalid name for a column or type: " + name);
		}
		return name;
	}

	/**
	 * Loads the form, its fields and their properties, and makes sure its data table has a column
	 * for each field. The entry becomes a new, empty one.
	 */
	public void load() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT f.FORM_NAME, f.SPACE_ID, f.SUPPORTS_ASSIGNMENT, o.OBJECT_TYPE FROM PN_FORM f LEFT JOIN PN_OBJECT o ON o.OBJECT_ID = f.SPACE_ID WHERE f.FORM_ID = ? AND f.RECORD_STATUS = 'A'");
			db.pstmt.setString(1, id);
			db.executePrepared();
			if (!db.result.next()) {
				throw new PersistenceException("Form " + id + " not found");
			}
			name = db.result.getString("FORM_NAME");
			supportsAssignment = db.result.getInt("SUPPORTS_ASSIGNMENT") == 1;
			String spaceType = db.result.getString("OBJECT_TYPE");
			// The LEFT JOIN leaves OBJECT_TYPE null when the space has no PN_OBJECT row, and that
			// case gives a personal space.
			space = "business".equals(spaceType) ? new BusinessSpace() : "project".equals(spaceType) ? new ProjectSpace() : new PersonalSpaceBean();
			space.setID(db.result.getString("SPACE_ID"));

			fields.clear();
			Map<String, FormField> byID = new HashMap<String, FormField>();
			db.prepareStatement("SELECT FIELD_ID, FIELD_TYPE, FIELD_LABEL, DATA_COLUMN_NAME, DB_DATATYPE, TAG, COLUMN_SPAN, IS_VALUE_REQUIRED FROM PN_FORM_FIELD WHERE FORM_ID = ? AND RECORD_STATUS = 'A' ORDER BY SEQ, FIELD_ID");
			db.pstmt.setString(1, id);
			db.executePrepared();
			while (db.result.next()) {
				// FIELD_TYPE names a class in FormField's package. A missing class or constructor
				// ends up as PersistenceException, but asSubclass throws an unwrapped
				// ClassCastException if the class is not a FormField.
				Class<? extends FormField> type = Class.forName(FormField.class.getPackage().getName() + "." + sqlName(db.result.getString("FIELD_TYPE"))).asSubclass(FormField.class);
				// Each field class needs a public constructor taking the form and the field id.
				FormField field = type.getConstructor(Form.class, String.class).newInstance(this, db.result.getString("FIELD_ID"));
				field.m_field_label = db.result.getString("FIELD_LABEL");
				// The column name is checked here because it is later pasted into ALTER, INSERT
				// and UPDATE text.
				field.m_data_column_name = sqlName(db.result.getString("DATA_COLUMN_NAME"));
				field.m_db_datatype = sqlName(db.result.getString("DB_DATATYPE"));
				field.m_tag = db.result.getString("TAG");
				field.m_column_span = db.result.getInt("COLUMN_SPAN");
				field.isValueRequired = db.result.getInt("IS_VALUE_REQUIRED") == 1;
				fields.add(field);
				byID.put(field.getID(), field);
			}
			db.prepareStatement("SELECT p.FIELD_ID, p.PROPERTY_TYPE, p.PROPERTY_NAME, p.PROPERTY_VALUE FROM PN_FORM_FIELD_PROPERTY p JOIN PN_FORM_FIELD f ON f.FIELD_ID = p.FIELD_ID WHERE f.FORM_ID = ? ORDER BY p.FIELD_ID, p.SEQ");
			db.pstmt.setString(1, id);
			db.executePrepared();
			while (db.result.next()) {
				// Properties of fields not loaded above, such as inactive ones, find no field and
				// are skipped; ordering by SEQ keeps each field's properties in their set order.
				FormField field = byID.get(db.result.getString("FIELD_ID"));
				if (field != null) {
					field.m_properties.add(new FormFieldProperty(db.result.getString("PROPERTY_TYPE"), db.result.getString("PROPERTY_NAME"), db.result.getString("PROPERTY_VALUE")));
				}
			}

			// IF NOT EXISTS in both statements makes repeated loads harmless. Columns are only
			// ever added, so an existing column keeps its first type and the columns of removed
			// fields stay.
			db.prepareStatement("CREATE TABLE IF NOT EXISTS " + getDataTableName() + " (DATA_ID INT NOT NULL PRIMARY KEY, SPACE_ID INT, CREATED_BY INT, DATE_CREATED DATETIME DEFAULT CURRENT_TIMESTAMP, MODIFIED_BY INT, DATE_MODIFIED DATETIME, RECORD_STATUS CHAR(1) NOT NULL DEFAULT 'A')");
			db.pstmt.execute();
			for (FormField field : fields) {
				db.prepareStatement("ALTER TABLE " + getDataTableName() + " ADD COLUMN IF NOT EXISTS " + field.getDataColumnName() + " " + field.dbStorageType());
				db.pstmt.execute();
			}
			// The entry is reset last, so loadData must come after load to edit a stored entry.
			data = new FormData();
		} catch (SQLException e) {
			throw new PersistenceException("Error loading form " + id, e);
		} catch (ReflectiveOperationException e) {
			throw new PersistenceException("Unknown field type in form " + id, e);
		} finally {
			db.release();
		}
	}

	/**
	 * Makes the stored entry with this id the one being edited.
	 */
	public void loadData(String dataID) throws PersistenceException {
		DBBean db = new DBBean();
		try {
			// Only active rows match, so an entry with any other RECORD_STATUS gives the not-found
			// error.
			db.prepareStatement("SELECT * FROM " + getDataTableName() + " WHERE DATA_ID = ? AND RECORD_STATUS = 'A'");
			db.pstmt.setString(1, dataID);
			db.executePrepared();
			if (!db.result.next()) {
				throw new PersistenceException("Entry " + dataID + " of form " + id + " not found");
			}
			data = readData(db.result);
		} catch (SQLException e) {
			throw new PersistenceException("Error loading entry " + dataID + " of form " + id, e);
		} finally {
			db.release();
		}
	}

	/**
	 * The stored entries that pass the filters, oldest first.
	 */
	public List<FormData> getDataList(List<FieldFilter> filters) throws PersistenceException {
		StringBuilder sql = new StringBuilder("SELECT * FROM " + getDataTableName() + " WHERE RECORD_STATUS = 'A'");
		for (FieldFilter filter : filters) {
			// Blank filters add nothing; each other filter appends the clause its field builds,
			// joined with AND.
			if (filter.hasValues()) {
				sql.append(filter.getField().getFilterSQL(filter, "AND"));
			}
		}
		DBBean db = new DBBean();
		try {
			// Entries come back ordered by their DATA_ID.
			db.prepareStatement(sql + " ORDER BY DATA_ID");
			db.executePrepared();
			List<FormData> list = new ArrayList<FormData>();
			while (db.result.next()) {
				list.add(readData(db.result));
			}
			return list;
		} catch (SQLException e) {
			throw new PersistenceException("Error listing entries of form " + id, e);
		} finally {
			db.release();
		}
	}

	private FormData readData(ResultSet row) throws SQLException {
		FormData entry = new FormData();
		entry.setID(row.getString("DATA_ID"));
		for (FormField field : fields) {
			FieldData fieldData = new FieldData();
			// Each field gets a one-value list holding its column read as a string; a null column
			// gives a list holding null.
			fieldData.add(row.getString(field.getDataColumnName()));
			entry.setFieldData(field.getID(), fieldData);
		}
		return entry;
	}

	/**
	 * Takes each field's posted values (an absent one as "") into the entry and records the
	 * message of each field whose values are not valid.
	 */
	public void processHttpPost(HttpServletRequest request) {
		for (FormField field : fields) {
			FieldData fieldData = new FieldData();
			// Posted parameters are named by the data column, not by the field id.
			String[] values = request.getParameterValues(field.getDataColumnName());
			// An absent parameter becomes one empty string, so each field still receives a value
			// to validate; a multi-valued field keeps every posted value.
			fieldData.addAll(values == null ? Arrays.asList("") : Arrays.asList(values));
			data.setFieldData(field.getID(), fieldData);
			StringBuffer errorValue = new StringBuffer();
			StringBuffer errorPattern = new StringBuffer();
			if (!field.isValidFieldData(fieldData, errorValue, errorPattern)) {
				// The field may name the offending value; otherwise its label stands for {0}, so
				// the pattern "{0} is required" with the label Due date gives "Due date is
				// required". MessageFormat treats single quotes as quoting, so a literal
				// apostrophe in a pattern must be doubled.
				String subject = errorValue.length() > 0 ? errorValue.toString() : field.getFieldLabel();
				// Messages are only added or replaced per field here, so a second post without
				// clearErrors keeps earlier messages for fields that are now valid.
				errors.put(field.getID(), MessageFormat.format(errorPattern.toString(), subject).trim());
			}
		}
	}

	/**
	 * Stores the entry: a new row (a new object in the form's space) or an update of the row
	 * being edited, each value as its field formats it for SQL.
	 */
	public void storeData() throws PersistenceException {
		String userID = SessionManager.getUser().getID();
		boolean isNew = data.getID() == null;
		// A new entry's id is a new PN_OBJECT of type form_data, drawn before the statement runs,
		// so a failed insert leaves that object behind and a retry draws another.
		String newID = isNew ? DocumentManagerBean.createObject("form_data", userID) : null;
		StringBuilder sql = new StringBuilder(isNew ? "INSERT INTO " + getDataTableName() + " (DATA_ID, SPACE_ID, CREATED_BY" : "UPDATE " + getDataTableName() + " SET MODIFIED_BY = ?, DATE_MODIFIED = NOW()");
		// With fields A and B, an insert reads INSERT INTO PN_FORM_DATA_42 (DATA_ID, SPACE_ID,
		// CREATED_BY, A, B) VALUES (?, ?, ?, a, b), and an update reads UPDATE PN_FORM_DATA_42 SET
		// MODIFIED_BY = ?, DATE_MODIFIED = NOW(), A = a, B = b WHERE DATA_ID = ?. The values text
		// is built either way but used only for inserts.
		StringBuilder values = new StringBuilder(") VALUES (?, ?, ?");
		for (FormField field : fields) {
			FieldData fieldData = data.getFieldData(field.getID());
			// Only the first value is stored; the field turns that value, or null when there is
			// none, into the SQL text placed in the statement.
			String value = field.processDataValueForInsert(fieldData == null || fieldData.isEmpty() ? null : (String) fieldData.get(0));
			if (isNew) {
				sql.append(", ").append(field.getDataColumnName());
				values.append(", ").append(value);
			} else {
				sql.append(", ").append(field.getDataColumnName()).append(" = ").append(value);
			}
		}
		sql.append(isNew ? values + ")" : " WHERE DATA_ID = ?");
		DBBean db = new DBBean();
		try {
			db.prepareStatement(sql.toString());
			// Placeholders are bound in order: the three leading ones for an insert, and for an
			// update the modifier first and the entry id last.
			if (isNew) {
				db.pstmt.setString(1, newID);
				db.pstmt.setString(2, space.getID());
				db.pstmt.setString(3, userID);
			} else {
				db.pstmt.setString(1, userID);
				db.pstmt.setString(2, data.getID());
			}
			db.executePreparedUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Error storing entry of form " + id, e);
		} finally {
			db.release();
		}
		// The id is set only after the statement succeeds, so after a failed insert the entry is
		// still treated as new.
		if (isNew) {
			data.setID(newID);
		}
		// The flag is set after updates as well as inserts.
		data.setIsAdded(true);
	}
}
