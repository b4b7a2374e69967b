/*
 * Formats and parses dates with one stored pattern. getInstance picks the signed-in person's
 * pattern through SessionManager and otherwise falls back to the default.
 */
package com.drasania.util;

import com.drasania.security.SessionManager;
import com.drasania.security.User;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats and parses dates with a person's date pattern.
 */
public class DateFormat implements Serializable {

	/**
	 * Month, day and two-digit year, separated by slashes.
	 */
	private static final String DEFAULT_PATTERN = "MM/dd/yy";

	private final String datePattern;

	public DateFormat(String datePattern) {
		// A null pattern falls back to the default, so User can pass its stored pattern without
		// checking it.
		this.datePattern = datePattern == null ? DEFAULT_PATTERN : datePattern;
	}

	/**
	 * The date format of the signed-in person, or the default one.
	 */
	public static DateFormat getInstance() {
		// Null outside a bound request or when nobody is signed in.
		User user = SessionManager.getUser();
		return user != null ? user.getDateFormatter() : new DateFormat(DEFAULT_PATTERN);
	}

	public String formatDate(Date date) {
		return formatDate(date, datePattern);
	}

	public String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat on each call, since that class keeps mutable state; a null date
		// gives "".
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public Date parseDateString(String date, String pattern) throws InvalidDateException {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Strict parsing: with MM/dd/yy a month of 13 fails instead of rolling over into the
			// next year.
			format.setLenient(false);
			return format.parse(date);
		} catch (ParseException e) {
			throw new InvalidDateException("Date " + date + " does not match " + pattern, e);
		} catch (NullPointerException e) {
			// Raised for a null date or pattern, so callers deal with one exception type.
			throw new InvalidDateException("No date given for " + pattern, e);
		}
	}

	/**
	 * The person's date pattern, shown as an example of what to type.
	 */
	public String getDateFormatExample() {
		return datePattern;
	}
}
