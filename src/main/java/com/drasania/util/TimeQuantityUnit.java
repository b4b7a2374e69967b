/*
 * Fixed units of time, each with a stored id, an abbreviation and a length in hours that
 * TimeQuantity converts through.
 */
package com.drasania.util;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A unit of time for work and duration, with its id as stored (WORK_UNITS, DURATION_UNITS) and
 * its length in hours of a standard working calendar (8-hour day, 5-day week, 4-week month).
 */
public class TimeQuantityUnit implements Serializable {

	public static final TimeQuantityUnit HOUR = new TimeQuantityUnit(4, "hrs", 1);

	public static final TimeQuantityUnit STANDARD_WORK_DAY = new TimeQuantityUnit(8, "days", 8);

	public static final TimeQuantityUnit STANDARD_WEEK = new TimeQuantityUnit(16, "wks", 40);

	public static final TimeQuantityUnit STANDARD_MONTH = new TimeQuantityUnit(32, "mos", 160);

	/**
	 * Declared after the constants, so it holds them rather than nulls; forID finds only the units
	 * listed here.
	 */
	private static final TimeQuantityUnit[] ALL = { HOUR, STANDARD_WORK_DAY, STANDARD_WEEK, STANDARD_MONTH };

	private final int id;

	private final String abbreviation;

	private final BigDecimal hours;

	private TimeQuantityUnit(int id, String abbreviation, int hours) {
		this.id = id;
		this.abbreviation = abbreviation;
		this.hours = new BigDecimal(hours);
	}

	/**
	 * The unit of a stored id; hours for an unknown one.
	 */
	public static TimeQuantityUnit forID(int id) {
		// Linear search: 16 gives STANDARD_WEEK, and an id not listed gives HOUR.
		for (TimeQuantityUnit unit : ALL) {
			if (unit.id == id) {
				return unit;
			}
		}
		return HOUR;
	}

	public int getID() {
		return id;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	/**
	 * Package-private, so only code in com.drasania.util reads the hour lengths.
	 */
	BigDecimal getHours() {
		return hours;
	}
}
