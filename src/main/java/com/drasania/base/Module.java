/*
 * Maps a kind of space to the module id that navigation links carry, using fixed integer
 * constants.
 */
package com.drasania.base;

/**
 * Module ids, as the navigation links use them (module=...).
 */
public class Module {

	public static final int PROJECT_SPACE = 150;

	public static final int PERSONAL_SPACE = 160;

	public static final int BUSINESS_SPACE = 170;

	public static final int REPORT = 330;

	/**
	 * The module of a kind of space ("person", "business", "project", "reports"); the personal
	 * space's for any other.
	 */
	public static Integer getModuleForSpaceType(String spaceType) {
		// The literal comes first, so a null kind compares false and falls through to
		// PERSONAL_SPACE, 160, just as "person" does.
		if ("project".equals(spaceType)) {
			return PROJECT_SPACE;
		} else if ("business".equals(spaceType)) {
			return BUSINESS_SPACE;
		} else if ("reports".equals(spaceType)) {
			return REPORT;
		}
		return PERSONAL_SPACE;
	}
}
