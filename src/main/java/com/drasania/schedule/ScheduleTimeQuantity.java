/*
 * Converts schedule quantities to hours at two decimal places for the work totals.
 */
package com.drasania.schedule;

import com.drasania.util.TimeQuantity;
import com.drasania.util.TimeQuantityUnit;

/**
 * Work and duration conversions of the schedule.
 */
public class ScheduleTimeQuantity {

	/**
	 * The quantity in hours, to two decimals.
	 */
	public static TimeQuantity convertToHour(TimeQuantity quantity) {
		return quantity.convertTo(TimeQuantityUnit.HOUR, 2);
	}
}
