package com.drasania.util;

/**
 * Checks on input values.
 */
public class Validator {

	public static boolean isBlankOrNull(String value) {
		// trim drops spaces, tabs and other control characters, so "\t " counts as blank.
		return value == null || value.trim().length() == 0;
	}
}
