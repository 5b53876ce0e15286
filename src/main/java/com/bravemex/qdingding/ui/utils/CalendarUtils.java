/*
 * Builds a month's calendar grid as rows of CustomDate through one shared instance that keeps no
 * state.
 */
package com.bravemex.qdingding.ui.utils;

import com.bravemex.qdingding.utils.CustomDate;

import java.util.Calendar;

/**
 * The day grid of a month view.
 */
public class CalendarUtils {

    private static CalendarUtils instance;

    public static CalendarUtils getInstance() {
        if (instance == null) {
            instance = new CalendarUtils();
        }
        return instance;
    }

    /**
     * The weeks (Sunday to Saturday) that hold the days of the given calendar's month: 4 to 6 rows
     * of 7 days, the first row starting with the last days of the month before and the last row
     * ending with the first days of the month after.
     */
    public CustomDate[][] getDaysOfMonth(Calendar cl) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), 1);
        // Counts the days of the previous month shown before the 1st: a month starting on a
        // Wednesday (DAY_OF_WEEK 4) gives lead 3.
        int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Rows are rounded up: lead 3 plus 31 days plus 6 gives 40 / 7 = 5 rows, while a 28-day
        // month starting on a Sunday gives (0 + 28 + 6) / 7 = 4.
        int weeks = (lead + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        // Steps back to the Sunday that opens the first row; the loop then walks one day at a time
        // across both month boundaries.
        day.add(Calendar.DATE, -lead);
        CustomDate[][] grid = new CustomDate[weeks][7];
        for (int row = 0; row < weeks; row++) {
            for (int col = 0; col < 7; col++) {
                grid[row][col] = new CustomDate(day);
                day.add(Calendar.DATE, 1);
            }
        }
        return grid;
    }
}
