/*
 * Reads year, month and day of month once from a default-zone Calendar at construction and keeps
 * them for toString, so later calls never move forward in time.
 */
package com.sylatix.mobile_api.codec;

import java.util.Calendar;

/** Snapshot of the current date, taken at construction. */
public class DateSnapshot {

    private int year;

    // DD
    private int day;

    // index values - 0 - January, 1 - February...
    private int month;

    public DateSnapshot() {
        Calendar jstTime = Calendar.getInstance();
        this.year = jstTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March is stored as 2.
        this.month = jstTime.get(Calendar.MONTH);
        this.day = jstTime.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public String toString() {
        // Fields print in year, day, month order.
        return "Date{" +
                "Year=" + year +
                ", Day=" + day +
                ", Month=" + month +
                ('}');
    }

}
