/*
 * A form field that stores a Subversion revision number as text and, in edit view, shows that
 * revision's details in a pop-up. writeHtml renders an input box and collects the repository URL,
 * username and password from the field's "in_tag" properties instead of printing them. When a
 * value is present, it asks the svnClientAdapter factories for a client and reads the log of that
 * single revision. It then writes the result, or an error text, into a hidden div that a
 * prettyPhoto anchor opens. The read-only and list views show only the escaped value.
 * writeFilterHtml and processFilterHttpPost share parameter names, and the constraints they build
 * feed getFilterSQL.
 */
package com.drasania.form;

import com.drasania.base.property.PropertyProvider;
import com.drasania.database.DBFormat;
import com.drasania.util.HTMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Iterator;

import javax.servlet.ServletRequest;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNLogMessage;
import org.tigris.subversion.svnclientadapter.ISVNLogMessageChangePath;
import org.tigris.subversion.svnclientadapter.SVNClientAdapterFactory;
import org.tigris.subversion.svnclientadapter.SVNClientException;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.SVNUrl;
import org.tigris.subversion.svnclientadapter.commandline.CmdLineClientAdapterFactory;
import org.tigris.subversion.svnclientadapter.javahl.JhlClientAdapterFactory;
import org.tigris.subversion.svnclientadapter.svnkit.SvnKitClientAdapterFactory;

/** Field holding an SVN revision number, showing the changeset details in a pop up.
 *  <br>
 *  Filterable, Searchable and Sortable. */
public class SVNChangesetField extends FormField {
    /**
     * Sets both the database column width used by dbStorageType and the maximum value length
     * accepted by isValidFieldData.
     */
    public static final int DATA_COLUMN_SIZE = 100;

    /**
     * Replaces the column size with DATA_COLUMN_SIZE after the superclass constructor has run, so
     * every instance stores and validates against 100 characters.
     */
    public SVNChangesetField(Form form, String field_id) {
        super(form, field_id);

        //always the same format for the db
        m_data_column_size = DATA_COLUMN_SIZE;
    }

    /** Most text fields are filterable */
    public boolean isFilterable() {
        return true;
    }

    /** Most text fields are searchable */
    public boolean isSearchable() {
        return true;
    }

    /** Most text fields are sortable */
    public boolean isSortable() {
        return true;
    }

    /** Format the storage type for this column */
    public String dbStorageType() {
        // Combines the inherited datatype with the column size, so the result always ends in
        // "(100)", for example a datatype of VARCHAR gives "VARCHAR(100)".
        return m_db_datatype + "(" + m_data_column_size + ")";
    }

    /** Format a string for display in a list view. */
    @Override
    public String formatFieldDataListView(FieldData field_data) {
        // Only the first element of the field data is shown, HTML-escaped; missing data or a null
        // first element yields an empty cell.
        if ((field_data != null) && (field_data.get(0) != null)) {
            return HTMLUtils.escape((String) field_data.get(0));
        } else {
            return "";
        }
    }

    /** Format a string for display in edit view. */
    @Override
    public String formatFieldData(FieldData field_data) {
        // Returns the first stored value unchanged for edit view, or an empty string when there is
        // none.
        if ((field_data != null) && (field_data.get(0) != null)) {
            return (String) field_data.get(0);
        } else {
            return "";
        }
    }

    /** Writes the label and an input box with the current value, followed by
     *  a pop up with the details of the entered SVN revision. */
    public void writeHtml(FieldData field_data, PrintWriter out) throws IOException {
        // The three SVN settings start empty and are filled only from matching field properties in
        // the loop below, so an unconfigured field connects with empty credentials and URL.
        String data_value = "";
        String svnUrl ="";
        String svnUsername = "";
        String svnPassword ="";

        // First table cell holds the escaped label; the second cell, opened next, holds the input
        // and the optional pop-up.
        out.print("<td align=\"left\" width=\"1%\" nowrap=\"nowrap\">" + HTMLUtils.escape(m_field_label) + ":&nbsp;&nbsp;</td>\n");

        out.print("<td align=\"left\" ");

        if (m_column_span > 1) {
            // Each logical column spans a label cell and a value cell, so a span of 3 gives
            // colspan 2*3-1 = 5, leaving one cell for the label.
            out.print("colspan=\"" + ((2 * m_column_span) - 1) + "\"");
        }

        // The element is left open here so that property attributes, required, style and value can
        // be appended; the value line closes it with ">".
        out.print(">\n<" + m_tag + " placeholder='" + HTMLUtils.escape(m_field_label) + "'");
        out.print( " name=\""+ m_data_column_name + "\" ");

        // Output the other properties; password, username and url hold the SVN connection settings
        int num_properties = m_properties.size();
        String styleText = " style='width:200px;' ";
        // Only "in_tag" properties other than "size" are written as attributes; the name and the
        // value are printed in two separate steps, so a named property with an empty value becomes
        // a bare attribute.
        for (int prop_cnt = 0; prop_cnt < num_properties; prop_cnt++) {
            FormFieldProperty property = m_properties.get(prop_cnt);
            if (property.m_type.equals("in_tag") &&
                            ((property.m_name == null) || !(property.m_name.equals("size")))) {
                if ((property.m_name != null) && (!property.m_name.equals(""))) {
                	// Properties named password, username or url (any case) are never printed as
                	// attributes, because they carry the SVN connection settings rather than
                	// markup.
                	if ("password".equalsIgnoreCase(property.m_name)) {
                		
                	}
                	else if ("username".equalsIgnoreCase(property.m_name)) {

                	}
                	else if ("url".equalsIgnoreCase(property.m_name)) {

                	}
                	else
                		out.print(" " + property.m_name);
                }
                if ((property.m_value != null) && (!property.m_value.equals(""))) {
                	// Non-empty values of the three connection properties are captured for the SVN
                	// client; all other values are printed as the quoted attribute value.
                	if ("password".equalsIgnoreCase(property.m_name)) {
                		svnPassword = property.m_value;
                	}
                	else if ("username".equalsIgnoreCase(property.m_name)) {
                		svnUsername = property.m_value;
                	}
                	else if ("url".equalsIgnoreCase(property.m_name)) {
                		svnUrl = property.m_value;
                	}
                	else
                		out.print("=\"" + property.m_value + "\" ");
                }
           }
        }

        if (field_data != null) {
            try {
                // An empty FieldData makes get(0) throw, which is treated as no value so the input
                // gets value="".
                data_value = (String) field_data.get(0);
            } catch (IndexOutOfBoundsException e) {
                data_value = null;
            }
        }
        // The required attribute goes inside the open tag, before the style and value.
        if (isValueRequired()) out.println(" required=\"true\"");

        out.println(styleText);

        if (data_value != null) {
            // A value of "-1" in a column named data_column_scale is shown as an empty box.
            if (("data_column_scale".equals(m_data_column_name)) && (data_value.equals("-1"))) {
                data_value = "";
            }
            out.println(" value=\"" + HTMLUtils.escape(data_value) + "\">");
        } else {
            out.println(" value=\"\">");
        }
        // The asterisk and the script from getRequiredValueJavascript are written after the input
        // has been closed.
        if (isValueRequired()) {
            out.println("<span class='formmandatory-field'>*</span>");
        	out.println(getRequiredValueJavascript());
        }

        // The repository is contacted only when the field holds a non-empty value, so new or blank
        // records render just the input.
        if ((data_value != null) && (!data_value.equalsIgnoreCase("")) && (!data_value.equalsIgnoreCase(null))) {
        try {
        	// Each adapter factory is registered in its own try block and its failure ignored, so
        	// whichever of JavaHL, command line or SVNKit can load stays available for the
        	// preferred-type lookup.
        	JhlClientAdapterFactory.setup();
        }
        catch(SVNClientException e) {
        }
        try {
        	CmdLineClientAdapterFactory.setup();
        }
        catch(SVNClientException e) {
        }
        try {
        	SvnKitClientAdapterFactory.setup();
        } catch(SVNClientException e) {
        }
        try {
            // Picks the preferred type among the factories registered above; an SVNClientException
            // here or in the calls below falls through to the connection error pop-up.
            String bestClientType =
                SVNClientAdapterFactory.getPreferredSVNClientType();
            ISVNClientAdapter svnClient =
                SVNClientAdapterFactory.createSVNClient(
                    bestClientType);
            svnClient.setUsername(svnUsername);
            svnClient.setPassword(svnPassword);
            // Passing the same revision as start and end returns log entries for that revision
            // only; SVNRevision.getRevision throws ParseException for text that is not a revision,
            // which is handled by the revision-number branch.
            ISVNLogMessage[] isvnLogMessages = svnClient.getLogMessages(new SVNUrl(svnUrl), 
	        		SVNRevision.getRevision(HTMLUtils.escape(data_value)),
	        		SVNRevision.getRevision(HTMLUtils.escape(data_value)));
            // No log entry: the configured path did not change in this revision.
            if (isvnLogMessages.length == 0) {
                // An empty log array is raised as a ParseException so it shows the same
                // revision-number message as unparseable input.
                throw new ParseException("No change in this revision.", 0);
            }
            
            // Builds the pop-up body from the first log entry only; String.valueOf turns a null
            // author, date or message into the text "null" before escaping.
            StringBuffer message = new StringBuffer();
            message.append("<b>Revision:</b> " + isvnLogMessages[0].getRevision());
            message.append("<br><b>Author:</b> " + HTMLUtils.escape(String.valueOf(isvnLogMessages[0].getAuthor())));
            message.append("<br><b>Date:</b> " + HTMLUtils.escape(String.valueOf(isvnLogMessages[0].getDate())));
            message.append("<br><b>Message:</b> <br>" + HTMLUtils.escape(String.valueOf(isvnLogMessages[0].getMessage())));
            // Every changed path of the revision is listed, each followed by a line break.
            ISVNLogMessageChangePath[] changedPaths = isvnLogMessages[0].getChangedPaths();
            message.append("<br>----");
            message.append("<br><b>Modified:</b> ");
            for (int i=0; i< changedPaths.length; i++) {
            	message.append(HTMLUtils.escape(String.valueOf(changedPaths[i].getPath())) + "<br>");
            }
            
            // Pop up implementation - Pretty photo
            out.println("&nbsp;&nbsp;<a href=\"#" + m_data_column_name + "\" rel=\"prettyPhoto\"><img src=\"" + PropertyProvider.get("prm.form.edit.standard.viewdetailsicon") + "\"/></a>");
            // The hidden div's id equals the column name, matching the anchor's href "#" plus the
            // column name, which is how the pop-up finds its content.
            out.println("<div id=\"" + m_data_column_name + "\" style=\"display:none;\">" + message.toString() + "</div>");
        }
        catch(SVNClientException e)
        {
            // On a client failure the same anchor and div pair is written, so the icon still opens
            // a pop-up, here holding the escaped exception message.
            out.println("&nbsp;&nbsp;<a href=\"#" + m_data_column_name + "\" rel=\"prettyPhoto\"><img src=\"" + PropertyProvider.get("prm.form.edit.standard.viewdetailsicon") + "\"/></a>");
        	out.println("<div id=\"" + m_data_column_name + "\" style=\"display:none;\">" + "Problem while connecting to SVN Server. Please check the error message for more details <br>" + HTMLUtils.escape(String.valueOf(e.getMessage())) + "</div>");
        	e.printStackTrace();
        } catch (ParseException e) {
        	// The ParseException message is written without escaping; it is either the library's
        	// text or the fixed "No change in this revision." string.
        	out.println("&nbsp;&nbsp;<a href=\"#" + m_data_column_name + "\" rel=\"prettyPhoto\"><img src=\"" + PropertyProvider.get("prm.form.edit.standard.viewdetailsicon") + "\"/></a>");
        	out.println("<div id=\"" + m_data_column_name + "\" style=\"display:none;\">" + "Problem with SVN Revision number entered. Please check if correct revision number is entered <br>" + e.getMessage() + "</div>");
        	e.printStackTrace();
		}
  }

  // Closes the value cell in every case, whether or not the SVN lookup ran or failed.
  out.println("</td>");
    }



    // ==========================================================
    // read-only mode

    /** Returns HTML string representing a text view box with the current value. */
    @Override
    public void writeHtmlReadOnly(FieldData field_data, PrintWriter out) throws IOException {
        // Read-only edit view: a readonly textarea shows the value, with no SVN lookup and no
        // pop-up.
        String data_value = "";

        // The label span is contenteditable and carries elmid set to the field id.
        out.print("<td align=\"left\" width=\"1%\" nowrap=\"nowrap\"><span contenteditable=true class='fieldTitle' elmid='" + m_field_id  + "'>" +HTMLUtils.escape(m_field_label) + "</span> : </td>\n");
        out.print("<td align=\"left\" ");

        if (m_column_span > 1) {
            out.print("colspan=\"" + ((2 * m_column_span) - 1) + "\"");
        }

        String styleText =" style='overflow:hidden;resize: horizontal;height: 25px;width:150px;'";

        // The textarea is marked readonly and given fieldType "text", whatever the field's
        // configured tag.
        out.print(">\n<textarea ");
        out.print("readonly ");
        out.print(" name=\""+ m_data_column_name + "\" ");
        out.print(" fieldType=\"text\" ");

        // Output the other properties except password , user id , url (special fields)
        	int num_properties = m_properties.size();
        	for (int prop_cnt = 0; prop_cnt < num_properties; prop_cnt++) {
        		FormFieldProperty property = m_properties.get(prop_cnt);
            	if (property.m_type.equals("in_tag") &&
                    ((property.m_name == null) || !(property.m_name.equals("size")))) {
                	if ((property.m_name != null) && (!property.m_name.equals(""))) {
                		if ("password".equalsIgnoreCase(property.m_name)) {
                	
                		}
                		else if ("username".equalsIgnoreCase(property.m_name)) {

                		}
                		else if ("url".equalsIgnoreCase(property.m_name)) {

                		}
                		else
                			out.print(" " + property.m_name);
                	}
                	// A property named objectid (any case) always gets this field's getID() as its
                	// value, ignoring any configured value.
                	if ((property.m_name != null) && (property.m_name.equalsIgnoreCase("objectid"))) {
                    	out.print("=\"" + this.getID() + "\" ");
                	}
                	else if ((property.m_value != null) && (!property.m_value.equals(""))) {
                		if ("password".equalsIgnoreCase(property.m_name)) {
                		}
                		else if ("username".equalsIgnoreCase(property.m_name)) {
                		}
                		else if ("url".equalsIgnoreCase(property.m_name)) {
                		}
                		else {
                			// As in writeHtml, password, username and url are neither named nor
                			// valued here, so connection settings never appear in the read-only
                			// markup.
                			out.print("=\"" + property.m_value + "\" ");
                		}
                	}
            	}
        	}

        if (field_data != null) {
            try {
                // Same handling as in writeHtml: an empty FieldData gives null and the textarea is
                // left empty.
                data_value = (String) field_data.get(0);
            } catch (IndexOutOfBoundsException e) {
                data_value = null;
            }
        }

        // Style closes the opening tag; the escaped value becomes the textarea content rather than
        // a value attribute.
        out.println(styleText + ">");
        if (data_value != null) {
            out.println(HTMLUtils.escape(data_value));
        }
        out.println ("</textarea>");

        // Only the asterisk is shown; unlike writeHtml no required attribute or script is written.
        if(isValueRequired)
        	 out.print("<span class='formmandatory-field'>*</span>");

        out.println("</td>");
    }

    /** output HTML representing the data for a read-only field. */
    @Override
    public String writeHtmlReadOnly(FieldData field_data) {
        // String variant for plain display: two table cells with the escaped label and escaped
        // first value, with no properties and no SVN lookup.
        String data_value = "";
        StringBuffer fieldHtml = new StringBuffer();

        fieldHtml.append("<td align=\"left\" width=\"1%\" class=\"tableHeader\" nowrap=\"nowrap\">" + HTMLUtils.escape(m_field_label) + ": " +
                "</td>");
        fieldHtml.append("<td align=\"left\" class=\"tableContent\"");
        if (m_column_span > 1) {
            // Same colspan rule as the other views: span n gives 2n-1 cells.
            fieldHtml.append("colspan=\"" + ((2 * m_column_span) - 1) + "\"");
        }
        fieldHtml.append(">");

        if (field_data != null) {
            try {
                data_value = (String) field_data.get(0);
            } catch (IndexOutOfBoundsException e) {
                data_value = null;
            }
        }
        if (data_value != null) {
            fieldHtml.append(HTMLUtils.escape(data_value));
        } else {
            fieldHtml.append("");
        }
        fieldHtml.append("</td>");
        return fieldHtml.toString();

    }

    // ====================================================
    // filter

    public void writeFilterHtml(FieldFilter filter, PrintWriter out) throws IOException {
        // Renders the filter row: label, an "=" cell, then a text input pre-filled with the
        // current filter value and a checkbox for searching null values.
        String filterValue = null;

        out.println("<td align=\"left\" width=\"1%\" nowrap=\"nowrap\">" +
                            HTMLUtils.escape(m_field_label) + "</td>");

        out.println("<td align=\"left\" width=\"1%\" nowrap=\"nowrap\"> &nbsp;&nbsp; = &nbsp;&nbsp; </td>");

        // data
        out.println("<td align=\"left\">");

        String styleText = " style='width:100px;'";

        // Only the first value of the first constraint is shown; an empty string is treated the
        // same as no value.
        if (filter != null && filter.size() > 0) {
            FieldFilterConstraint constraint = filter.getConstraint(0);
            if (constraint != null && constraint.size() > 0) {
                filterValue = constraint.get(0);
            }
            if (filterValue != null && filterValue.equals("")) {
                filterValue = null;
            }
        }

        out.print("<" + m_tag + " ");
        // The filter__ prefix plus field id is the parameter name processFilterHttpPost reads
        // back.
        out.print(" name=\"filter__" + m_field_id + "\" ");
        // Output the other properties
        int num_properties = m_properties.size();
        for (int prop_cnt = 0; prop_cnt < num_properties; prop_cnt++) {
            FormFieldProperty property = m_properties.get(prop_cnt);
            if (property.m_type.equals("in_tag") &&
                            ((property.m_name == null) || !(property.m_name.equals("size")))) {
                if ((property.m_name != null) && (!property.m_name.equals(""))) {
	                	// Connection properties are skipped here too, so the filter box never
	                	// carries the URL or credentials.
	                	if ("password".equalsIgnoreCase(property.m_name)) {
	                		
	                	}
	                	else if ("username".equalsIgnoreCase(property.m_name)) {
	
	                	}
	            		else if ("url".equalsIgnoreCase(property.m_name)) {
	
	            		}
	                	else
	                		out.print(" " + property.m_name);
	            		}
                if ((property.m_value != null) && (!property.m_value.equals(""))) {
                	if ("password".equalsIgnoreCase(property.m_name)) {
                		
                	}
                	else if ("username".equalsIgnoreCase(property.m_name)) {
                		
                	}
            		else if ("url".equalsIgnoreCase(property.m_name)) {
            		}
                	else
                		out.print("=\"" + property.m_value + "\" ");
                }
            }
        }

        out.println(styleText);

        if (filterValue != null) {
            out.println(" value=\"" + HTMLUtils.escape(filterValue) + "\">");
        } else {
            out.println(" value=\"\">");
        }
        // The chk_ prefix plus field id matches the checkbox parameter read in
        // processFilterHttpPost; any submitted value counts as ticked.
        out.print("<input type=\"checkbox\" name=\"chk_" + m_field_id + "\"></input>");
        out.print("&nbsp;" + PropertyProvider.get("prm.form.search.searchnullvalues.label"));
        out.print("</td>\n");
    }

    /** Processes the previous http post for this filter field. */
    public FieldFilter processFilterHttpPost(ServletRequest request) {
        // Reads the box and the checkbox named by writeFilterHtml; an empty box becomes null.
        String value = request.getParameter("filter__" + m_field_id);
        String searchNull = request.getParameter("chk_" + m_field_id);
        if (value != null && value.equals("")) {
            value = null;
        }
        FieldFilter filter = new FieldFilter(this);
        FieldFilterConstraint constraint = new FieldFilterConstraint(1);
        // Always a LIKE constraint; getFilterSQL turns each value into a substring match rather
        // than equality.
        constraint.setOperator("like");
        // This is required to give an option to search for null values
        if (searchNull != null) {
            // The <@Null@> marker is added before the typed value, so getFilterSQL emits the IS
            // NULL test first.
            constraint.add("<@Null@>");
        }
        // A null value is still added; getFilterSQL skips null and empty entries when building
        // SQL.
        constraint.add(value);
        filter.addConstraint(constraint);
        return filter;
    }

    /** Return SQL code for the filter constraints for the database.
     * Format is: joinOperator (m_column_name <op> value)
     * Multiple constraint values for the same field are OR-ed together. */
    @Override
    public String getFilterSQL(FieldFilter filter, String joinOperator) {
        StringBuffer sb = new StringBuffer();
        // Output starts with the join operator, so callers can append it straight after earlier
        // clauses.
        sb.append(" " + joinOperator + " (");
        // Allow multiple filter values in a constraint
        int num_constraints = filter.m_constraints.size();
        for (int i = 0; i < num_constraints; i++) {
            FieldFilterConstraint constraint = filter.m_constraints.get(i);
            int num_values = constraint.size();
            for (int j = 0; j < num_values; j++) {
                if (constraint.get(j) != null && !constraint.get(j).equals("")) {
                    // Within one constraint, values after the first are joined with "or"; for
                    // example, a marker plus "r12" gives " and ((col is null) or (UPPER(col) LIKE
                    // UPPER('%r12%')))".
                    if (j != 0) {
                        sb.append(" or ");
                    }
                    // This is required when searching for null values
                    if (constraint.get(j).equals("<@Null@>")) {
                        // The marker written by processFilterHttpPost becomes an IS NULL test on
                        // the data column.
                        sb.append("(" + this.getDataColumnName() + " is null)");
                    } else {
                        // Upper-casing both sides and wrapping the escaped value in % makes the
                        // match case-insensitive and allows it anywhere in the stored text.
                        sb.append("(UPPER(" + this.getDataColumnName() + ") LIKE UPPER('%" + DBFormat.escape(constraint.get(j)) + "%'))");
                    }
                }
            }
        }
        sb.append(")");
        return sb.toString();
    }


    /** Returns a string representing a value for this field that is valid SQL code for the
     * database to insert into this columns location.
     */
    @Override
    public String processDataValueForInsert(String value) {
        // A null value maps to the SQL literal NULL; other values are formatted by
        // DBFormat.varchar2.
        if (value == null) {
            return "NULL";
        } else {
            return DBFormat.varchar2(value);
        }
    }

    /** Most text fields are selectable */
    public boolean isSelectable() {
        return true;
    }


    /** Is the field_data an array of values that can be legally stored for this field.
     *  The error messages should in english language. */
    @Override
    public boolean isValidFieldData(FieldData data, StringBuffer errorValue, StringBuffer errorMessagePatternBuffer) {

        // Every element is checked and all failures are appended to the same buffers, so one call
        // can report several errors.
        boolean isValid = true;
        // Normally the data should have just one element(that is how we have defined ), but in case there are two or more.
        Iterator it = data.iterator();
        while (it.hasNext()) {
            String value = (String) it.next();

            if ((value != null) && (value.length() > 0)) {
                // A non-empty value longer than the column size fails, for example a 101-character
                // string against the fixed size of 100.
                if (value.length() > this.m_data_column_size) {
                    errorValue.append(value);
                    errorMessagePatternBuffer.append("{0} is not a valid value for this field");
                    isValid = false;
                }

            } else if (isValueRequired()) {
                // Null or empty values fail only when the field is required; the error pattern
                // uses {0} as the placeholder for the appended value.
                errorValue.append(value);
                errorMessagePatternBuffer.append(" provide valid value for {0} field");
                isValid = false;
            }
        }
        // Returns true only if no element failed either check; empty data with no elements is
        // valid.
        return isValid;
    }
}
