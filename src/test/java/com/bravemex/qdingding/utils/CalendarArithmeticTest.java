/*
 * Checks the date arithmetic that the calendar pages use, with fixed dates so the results do not
 * depend on today. It covers the Sunday-first month grid of CalendarUtils, the month and day
 * roll-over of CustomDate, the year shown by CalendarMonthUtils.getClickDay, and
 * CalendarCompareUtil.getWeeksBetween. The helper calendar() builds a cleared Calendar for a date
 * at midnight. The helper week() also sets Sunday-first weeks in which week 1 is the week that
 * contains 1 January.
 */
package com.bravemex.qdingding.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bravemex.qdingding.ui.utils.CalendarMonthUtils;
import com.bravemex.qdingding.ui.utils.CalendarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The month grid, date roll-over and week counts the calendar pages rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarArithmeticTest {

    @Test
    public void monthGridHoldsWholeSundayFirstWeeksAcrossTheYearEnd() {
        // January 2016 starts on a Friday and has 31 days: six weeks, from 27 December to 6 February.
        CustomDate[][] january = CalendarUtils.getInstance().getDaysOfMonth(calendar(2016, 1, 15));
        assertEquals(6, january.length);
        assertEquals("2015-12-27", january[0][0].toString());
        // Row 0, column 5 is the Friday, and toString writes year-month-day without padding.
        assertEquals("2016-1-1", january[0][5].toString());
        assertEquals("2016-2-6", january[5][6].toString());
        for (CustomDate[] week : january) {
            for (int col = 0; col < 7; col++) {
                // The week field holds the Calendar day constant, so column 0 is SUNDAY (1) and
                // column 6 is SATURDAY (7).
                assertEquals(Calendar.SUNDAY + col, week[col].week);
            }
        }
        // February 2015 starts on a Sunday and has 28 days: exactly four weeks.
        CustomDate[][] february = CalendarUtils.getInstance().getDaysOfMonth(calendar(2015, 2, 28));
        assertEquals(4, february.length);
        assertEquals("2015-2-1", february[0][0].toString());
        assertEquals("2015-2-28", february[3][6].toString());
    }

    @Test
    public void customDateRollsOverMonthsAndYears() {
        // Month 13 becomes January of the next year, and 1 January 2017 falls on a Sunday.
        CustomDate next = new CustomDate(2016, 12 + 1, 1);
        assertEquals("2017-1", next.getMonthKey());
        assertEquals(Calendar.SUNDAY, next.week);
        // Month 0 becomes December of the year before.
        CustomDate before = new CustomDate(2017, 1 - 1, 1);
        assertEquals("2016-12-1", before.toString());
        // Day 0 becomes the last day of the month before, which is 29 February because 2016 is a
        // leap year.
        assertEquals("2016-2-29", new CustomDate(2016, 3, 0).toString());
    }

    @Test
    public void clickedJanuaryOutsideTheCurrentMonthShowsTheYearByWeekCount() {
        TextView year = new TextView(RuntimeEnvironment.getApplication());
        TextView month = new TextView(RuntimeEnvironment.getApplication());
        TextView week = new TextView(RuntimeEnvironment.getApplication());
        CalendarMonthUtils utils = CalendarMonthUtils.getInstance();

        // The weekday text passed in is written to the week view unchanged; only the second
        // argument differs between the two calls, and it decides the year shown.
        utils.setVariable(false, 5, "周五");
        utils.getClickDay(RuntimeEnvironment.getApplication(), calendar(2016, 1, 1), year, month, week);
        assertEquals("2016年", year.getText().toString());
        assertEquals("1月", month.getText().toString());
        assertEquals("周五", week.getText().toString());

        utils.setVariable(false, 4, "周五");
        // With 4 instead of 5, the same 1 January 2016 shows 2017.
        utils.getClickDay(RuntimeEnvironment.getApplication(), calendar(2016, 1, 1), year, month, week);
        assertEquals("2017年", year.getText().toString());
    }

    @Test
    public void weeksBetweenCountsWeeksAcrossTheYearEnd() throws Exception {
        // Sunday-first weeks: 27 December 2015 to 2 January 2016 is week 1 of 2016.
        assertEquals(0, weeksBetween(week(2015, 12, 30), week(2016, 1, 1)));
        // Two days in the same week give 0 in either order.
        assertEquals(0, weeksBetween(week(2016, 1, 2), week(2015, 12, 28)));
        // The result is the first week minus the second: 2 December to 30 December is 4 weeks, and
        // the reverse order gives -4.
        assertEquals(4, weeksBetween(week(2015, 12, 30), week(2015, 12, 2)));
        assertEquals(-4, weeksBetween(week(2015, 12, 2), week(2015, 12, 30)));
        // 30 December 2015 falls in week 1 of 2016 and 14 January in week 3, so the count crosses
        // the year end as -2.
        assertEquals(-2, weeksBetween(week(2015, 12, 30), week(2016, 1, 14)));
    }

    /** Counts on a thread of its own and gives up after five seconds, so a count that never ends fails the test. */
    private static int weeksBetween(Calendar one, Calendar two) throws Exception {
        // get with a timeout throws TimeoutException when the count runs too long; the daemon
        // thread does not keep the JVM alive.
        FutureTask<Integer> count = new FutureTask<>(() -> CalendarCompareUtil.getWeeksBetween(one, two));
        Thread thread = new Thread(count);
        thread.setDaemon(true);
        thread.start();
        return count.get(5, TimeUnit.SECONDS);
    }

    private static Calendar week(int year, int month, int day) {
        Calendar calendar = calendar(year, month, day);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // With a minimum of 1 day, the week that contains 1 January is always week 1.
        calendar.setMinimalDaysInFirstWeek(1);
        return calendar;
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets the time fields, so every date built here is at midnight with no leftover
        // milliseconds.
        calendar.clear();
        // Calendar months start at 0, so the calendar month is the month number minus 1.
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
