/*
 * Thrown by DateFormat.parseDateString, with the ParseException or NullPointerException as its
 * cause.
 */
package com.drasania.util;

import com.drasania.base.PnetException;

/**
 * A date string that does not match the expected pattern.
 */
public class InvalidDateException extends PnetException {

	public InvalidDateException(String message, Throwable cause) {
		super(message, cause);
	}
}
