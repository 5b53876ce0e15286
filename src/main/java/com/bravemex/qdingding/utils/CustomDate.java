/*
 * Holds a day's fields as plain ints read from a Calendar, so dates compare field by field and
 * print as simple text keys.
 */
package com.bravemex.qdingding.utils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar day: month runs from 1 to 12, week is the Calendar.DAY_OF_WEEK of the day (1 is
 * Sunday), as InDate.getWeek(int) reads it. Out-of-range months and days roll over, so
 * new CustomDate(2016, 13, 1) is 2017-1-1 and new CustomDate(2017, 3, 0) is 2017-2-28.
 */
public class CustomDate implements Serializable {
    public int year;
    public int month;
    public int day;
    public int week;

    public CustomDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, including the time of day, before set; the Calendar stays
        // lenient, which is what makes out-of-range values roll over.
        calendar.clear();
        calendar.set(year, month - 1, day);
        setDate(calendar);
    }

    public CustomDate(Calendar calendar) {
        setDate(calendar);
    }

    private void setDate(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1 here and the -1 in the constructor.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        week = calendar.get(Calendar.DAY_OF_WEEK);
    }

    public boolean isSameMonth(CustomDate date) {
        return year == date.year && month == date.month;
    }

    /**
     * week is not compared, since it follows from the other three fields.
     */
    public boolean isSameDay(CustomDate date) {
        return isSameMonth(date) && day == date.day;
    }

    /**
     * The "year-month" key of CalendarMonthFragment's month course map, without leading zeros.
     */
    public String getMonthKey() {
        return year + "-" + month;
    }

    @Override
    public String toString() {
        // No leading zeros: 5 March 2017 prints as 2017-3-5, and getMonthKey gives 2017-3.
        return year + "-" + month + "-" + day;
    }
}
