/*
 * Formats fractions as percentages in US style.
 */
package com.drasania.util;

/**
 * Formats numbers for display.
 */
public class NumberFormat {

	public static NumberFormat getInstance() {
		return new NumberFormat();
	}

	/**
	 * A fraction as a percentage, 0.255 giving "25.5%" with up to the given number of decimals.
	 */
	public String formatPercent(double value, int maximumFractionDigits) {
		// A new java.text instance on each call; it multiplies by 100 and rounds half-even, so
		// 0.125 with 0 digits gives "12%".
		java.text.NumberFormat format = java.text.NumberFormat.getPercentInstance(java.util.Locale.US);
		format.setMaximumFractionDigits(maximumFractionDigits);
		return format.format(value);
	}
}
