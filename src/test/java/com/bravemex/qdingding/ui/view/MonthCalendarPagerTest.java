/*
 * Builds the month calendar under Robolectric and turns its pages. CalendarViewBuilder makes three
 * MonthCalendarView instances that share one callback, which records month changes and date taps
 * in order. A MonthPagerAdapter serves those views to a ViewPager, and a CalendarViewPagerLisenter
 * turns page selections into month changes. Page 100 is the current month, so page 100 + n is n
 * months ahead. Each test calls openMonthPager first, then drives setCurrentItem and reads the
 * recorded lists by position.
 */
package com.bravemex.qdingding.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.interf.CalendarViewPagerLisenter;
import com.bravemex.qdingding.ui.adapter.MonthPagerAdapter;
import com.bravemex.qdingding.utils.CalendarViewBuilder;
import com.bravemex.qdingding.utils.CustomDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The month calendar as CalendarMonthFragment puts it together: three recycled month views in an
 * endless pager opened on page 100.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarPagerTest {
    /**
     * Every date reported through onMonthChange, in order; the tests read it by index, so its
     * length counts the pages turned.
     */
    private final List<CustomDate> monthChanges = new ArrayList<>();
    /**
     * One entry per tap: the tapped date, then the course list the view passed along.
     */
    private final List<Object[]> clicks = new ArrayList<>();
    private MonthCalendarView[] views;
    private ViewPager viewPager;

    private void openMonthPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only three views exist, so pages reuse them; the tap test relies on page p being drawn
        // by views[p % 3].
        views = new CalendarViewBuilder().createMassCalendarViews(activity, 3, new MonthCalendarView.CallBack() {
            @Override
            public void onClickDate(CustomDate date, List<SingleCourse> courseList) {
                clicks.add(new Object[]{date, courseList});
            }

            @Override
            public void onMonthChange(CustomDate date) {
                monthChanges.add(date);
            }
        });
        viewPager = new ViewPager(activity);
        activity.setContentView(viewPager);
        MonthPagerAdapter<MonthCalendarView> adapter = new MonthPagerAdapter<>(views);
        viewPager.setAdapter(adapter);
        // This jump happens before the listener is attached, so opening records no month change:
        // entry 0 belongs to page 101.
        viewPager.setCurrentItem(100);
        viewPager.addOnPageChangeListener(new CalendarViewPagerLisenter(adapter));
        // Runs the main-looper work queued by setup and layout, so the views are built before any
        // assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningPagesMovesOneMonthAtATimeThroughTheYear() {
        openMonthPager();
        CustomDate today = new CustomDate(Calendar.getInstance());
        // Thirteen turns fill entries 0 to 12. In November, for example, page 102 expects
        // CustomDate(year, 13, 1), which rolls over to January of the next year.
        for (int page = 101; page <= 113; page++) {
            viewPager.setCurrentItem(page);
            CustomDate shown = monthChanges.get(monthChanges.size() - 1);
            assertEquals(new CustomDate(today.year, today.month + page - 100, 1).getMonthKey(), shown.getMonthKey());
        }
        // Entry 11 is page 112, twelve months on: the same month of the next year.
        assertEquals(today.year + 1, monthChanges.get(11).year);
        assertEquals(today.month, monthChanges.get(11).month);

        // After 113, going to 112 records entry 13 and going to 111 records entry 14, which is
        // eleven months ahead.
        viewPager.setCurrentItem(112);
        viewPager.setCurrentItem(111);
        assertEquals(new CustomDate(today.year, today.month + 11, 1).getMonthKey(), monthChanges.get(14).getMonthKey());
        // Back on the current month, the header gets today's date.
        for (int page = 110; page >= 100; page--) {
            // The pages are stepped one at a time so each one reports a change, ending on page
            // 100.
            viewPager.setCurrentItem(page);
        }
        // This compares the whole day rather than the month key, because the current month reports
        // today's date and not the 1st.
        assertTrue(monthChanges.get(monthChanges.size() - 1).isSameDay(today));
    }

    @Test
    public void tappingADayWithCoursesReportsThatDayAndItsCourses() {
        openMonthPager();
        CustomDate today = new CustomDate(Calendar.getInstance());
        // In December, month + 1 relies on CustomDate rolling over into January.
        CustomDate next = new CustomDate(today.year, today.month + 1, 1);
        List<SingleCourse> courses = Collections.singletonList(new SingleCourse());
        Map<Integer, List<SingleCourse>> days = new HashMap<>();
        days.put(1, courses);
        Map<String, Map<Integer, List<SingleCourse>>> months = new HashMap<>();
        // The outer map is keyed by month key, for example "2017-1", and the inner map by day of
        // month.
        months.put(next.getMonthKey(), days);
        ((MonthPagerAdapter<?>) viewPager.getAdapter()).setData(months);

        viewPager.setCurrentItem(101);
        MonthCalendarView page = views[101 % 3];
        List<TextView> clickable = clickableCells(page);
        // Only day 1 has courses, so it is the only cell with a click listener.
        assertEquals(1, clickable.size());
        assertEquals("1", clickable.get(0).getText().toString());
        clickable.get(0).performClick();
        assertEquals(1, clicks.size());
        assertTrue(((CustomDate) clicks.get(0)[0]).isSameDay(next));
        // assertSame checks that the callback receives the very list stored in the map, not a
        // copy.
        assertSame(courses, clicks.get(0)[1]);
    }

    /**
     * A depth-first walk that returns, in layout order, the TextViews that have a click listener.
     */
    private static List<TextView> clickableCells(View view) {
        List<TextView> cells = new ArrayList<>();
        if (view instanceof TextView && view.hasOnClickListeners()) {
            cells.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells.addAll(clickableCells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return cells;
    }
}
