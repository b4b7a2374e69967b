package com.drasania.calendar;

/**
 * The working calendar of a schedule: 8-hour days, 5-day weeks, the same as the units of
 * TimeQuantityUnit. The export makes one but reads nothing from it.
 */
public class PnCalendar {
}
