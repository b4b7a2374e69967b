/*
 * Turns strings into SQL literal text for statements built by concatenation.
 */
package com.drasania.database;

/**
 * Formats values for inclusion in SQL text.
 */
public class DBFormat {

	/**
	 * Doubles single quotes and backslashes (an escape character in MariaDB literals) so the
	 * value can stand inside a quoted SQL literal.
	 */
	public static String escape(String value) {
		// Both characters are doubled, so a'b\ becomes a''b\\.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * A quoted SQL string literal, or NULL for a null or empty value.
	 */
	public static String varchar2(String value) {
		if (value == null || value.length() == 0) {
			return "NULL";
		}
		// For example, it's gives 'it''s', while "" gives the unquoted NULL.
		return "'" + escape(value) + "'";
	}
}
