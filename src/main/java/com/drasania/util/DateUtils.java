/*
 * Static date helpers.
 */
package com.drasania.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic.
 */
public class DateUtils {

	public static Date addDay(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar arithmetic in the default time zone keeps the time of day across
		// daylight-saving changes; a negative count moves the date back.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * The later of two dates; a null one counts as the earliest.
	 */
	public static Date max(Date first, Date second) {
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		// Equal dates give second; two nulls give null.
		return first.after(second) ? first : second;
	}
}
