/*
 * Immutable amounts of time that TimeQuantityUnit's hour lengths make comparable and convertible.
 * parse builds one from posted text, and convertTo and compareTo both work through hours.
 */
package com.drasania.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount of time in a unit, such as 3 days of work.
 */
public class TimeQuantity implements Comparable<TimeQuantity>, Serializable {

	private final BigDecimal amount;

	private final TimeQuantityUnit units;

	public TimeQuantity(BigDecimal amount, TimeQuantityUnit units) {
		this.amount = amount;
		this.units = units;
	}

	/**
	 * The quantity from an amount and a unit id as posted ("2.5", "8"); a blank amount is zero.
	 * A number or unit id that cannot be read, or a missing unit id, gives a ParseException.
	 */
	public static TimeQuantity parse(String amount, String unitsID) throws java.text.ParseException {
		try {
			// A blank or null amount is zero; text such as "abc" throws NumberFormatException,
			// which is caught below.
			BigDecimal value = Validator.isBlankOrNull(amount) ? BigDecimal.ZERO : new BigDecimal(amount.trim());
			// A null unitsID throws NullPointerException, caught below; a number that matches no
			// unit becomes hours instead of an error.
			return new TimeQuantity(value, TimeQuantityUnit.forID(Integer.parseInt(unitsID.trim())));
		} catch (RuntimeException e) {
			// The error offset is always 0.
			throw new java.text.ParseException("Invalid time quantity: " + amount + " " + unitsID, 0);
		}
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public TimeQuantityUnit getUnits() {
		return units;
	}

	/**
	 * The same length of time in another unit, rounded half up to the given scale.
	 */
	public TimeQuantity convertTo(TimeQuantityUnit target, int scale) {
		// For example, 2.5 days is 20 hours; converted to weeks at scale 2 that is 20 / 40 = 0.50
		// wks.
		BigDecimal hours = amount.multiply(units.getHours());
		return new TimeQuantity(hours.divide(target.getHours(), scale, RoundingMode.HALF_UP), target);
	}

	/**
	 * Compares lengths of time, whatever their units.
	 */
	public int compareTo(TimeQuantity other) {
		// 1 wks and 40 hrs compare equal; BigDecimal.compareTo ignores scale, so 2.0 and 2.00
		// compare equal too.
		return amount.multiply(units.getHours()).compareTo(other.amount.multiply(other.units.getHours()));
	}

	/**
	 * The amount with between the given numbers of decimals, and the unit's abbreviation: "2.5 days".
	 */
	public String toShortString(int minimumFractionDigits, int maximumFractionDigits) {
		// US grouping and decimal point: 1234.5 hours with 1 and 2 gives "1,234.5 hrs".
		java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance(java.util.Locale.US);
		format.setMinimumFractionDigits(minimumFractionDigits);
		format.setMaximumFractionDigits(maximumFractionDigits);
		return format.format(amount) + " " + units.getAbbreviation();
	}
}
