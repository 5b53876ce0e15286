/*
 * Puts a WeekCalendarView into a Robolectric activity with two time slots and with listeners that
 * record week offsets and course taps, then checks what the grid shows. One test places a course
 * on Wednesday three weeks ahead, jumps to that week, and inspects the day header, the slot labels
 * and the one clickable course cell. The other test sends horizontal swipes and checks the offsets
 * they report. Views are found by walking the tree for TextViews, either all of them or only those
 * with click listeners.
 */
package com.bravemex.qdingding.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravemex.qdingding.http.entity.TimeSlotHttpObj;
import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The week timetable of CalendarWeekFragment: weeks run Sunday to Saturday, offsets count from
 * the current week, and a course sits in the cell of its day and time slot.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekCalendarViewTest {
    /**
     * Offsets reported by onWeekChange, counted from the current week, so they are cumulative and
     * not per swipe.
     */
    private final List<Integer> weekChanges = new ArrayList<>();
    private final List<Object[]> clicks = new ArrayList<>();

    private WeekCalendarView openWeekView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekCalendarView view = new WeekCalendarView(activity);
        activity.setContentView(view);
        // The second slot's times carry spaces, and the label later expected is "14:00\n15:30", so
        // the view trims them.
        view.setmTimeSlotArr(Arrays.asList(slot(1, "09:00", "10:30"), slot(2, " 14:00", "15:30 ")));
        view.setOnWeekChangedListener(new WeekCalendarView.OnWeekChangedListener() {
            @Override
            public void onWeekChange(int weekOffset) {
                weekChanges.add(weekOffset);
            }
        });
        view.setOnClassClickListener(new WeekCalendarView.OnClassClickListener() {
            @Override
            public void onClassClick(Calendar calendar, List<SingleCourse> courseList) {
                clicks.add(new Object[]{calendar, courseList});
            }
        });
        // Runs the queued main-looper work so the grid is built before the test uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void jumpShowsThatWeeksCoursesInTheirDayAndSlot() {
        WeekCalendarView view = openWeekView();
        // Wednesday three weeks ahead, at midnight as CalendarWeekFragment keys its days.
        Calendar wednesday = Calendar.getInstance();
        // WEDNESDAY (4) minus today's DAY_OF_WEEK moves to this week's Wednesday, and 21 adds
        // three weeks: on a Friday (6) that is 21 + 4 - 6 = 19 days.
        wednesday.add(Calendar.DATE, 21 + Calendar.WEDNESDAY - wednesday.get(Calendar.DAY_OF_WEEK));
        wednesday.set(Calendar.HOUR_OF_DAY, 0);
        wednesday.set(Calendar.MINUTE, 0);
        wednesday.set(Calendar.SECOND, 0);
        wednesday.set(Calendar.MILLISECOND, 0);
        SingleCourse course = new SingleCourse();
        course.setTheme("Music");
        // 120.5 is shown later as "¥120", so the price label drops the fraction.
        course.setPrice(120.5);
        List<SingleCourse> courses = Collections.singletonList(course);
        Map<Integer, List<SingleCourse>> slots = new HashMap<>();
        // Key 2 is the id of the 14:00 slot, and that is the row where the cell is found.
        slots.put(2, courses);
        Map<Calendar, Map<Integer, List<SingleCourse>>> classMap = new HashMap<>();
        classMap.put(wednesday, slots);
        // With true the cell shows the theme and the price; the call with false later shows the
        // theme only.
        view.setClassMap(classMap, true);
        // The course is three weeks ahead, so the week first shown has no clickable cell.
        assertTrue(clickableCells(view).isEmpty());

        Calendar sunday = (Calendar) wednesday.clone();
        // Three days back from Wednesday is the Sunday that starts the same week.
        sunday.add(Calendar.DATE, -3);
        view.jumpToDate(sunday);
        // Jumping moves the grid without calling onWeekChange.
        assertTrue(weekChanges.isEmpty());
        // The header is "周日\n" then month/day, with MONTH + 1 because Calendar months start at 0:
        // Sunday 24 January gives "周日\n1/24".
        assertTrue(texts(view).contains("周日\n" + (sunday.get(Calendar.MONTH) + 1) + "/" + sunday.get(Calendar.DAY_OF_MONTH)));
        assertTrue(texts(view).contains("14:00\n15:30"));
        List<TextView> cells = clickableCells(view);
        assertEquals(1, cells.size());
        assertEquals("Music\n¥120", cells.get(0).getText().toString());
        // Fourth day column of the second slot row.
        ViewGroup row = (ViewGroup) cells.get(0).getParent();
        // Column 0 holds the slot label, so Sunday to Wednesday take columns 1 to 4.
        assertEquals(4, row.indexOfChild(cells.get(0)));
        assertEquals("14:00\n15:30", ((TextView) row.getChildAt(0)).getText().toString());

        cells.get(0).performClick();
        // Compared in milliseconds: the tap reports the same midnight instant that keys the map.
        assertEquals(wednesday.getTimeInMillis(), ((Calendar) clicks.get(0)[0]).getTimeInMillis());
        assertSame(courses, clicks.get(0)[1]);

        view.setClassMap(classMap, false);
        assertEquals("Music", clickableCells(view).get(0).getText().toString());
    }

    @Test
    public void flingingTurnsToTheNextAndBackToThePreviousWeek() {
        WeekCalendarView view = openWeekView();
        // A swipe from x 600 to 100 goes forward one week, and 100 to 600 goes back, giving
        // offsets 1, 2, then 1.
        fling(view, 600, 100);
        fling(view, 600, 100);
        fling(view, 100, 600);
        assertEquals(Arrays.asList(1, 2, 1), weekChanges);
        Calendar sunday = Calendar.getInstance();
        // 7 + SUNDAY (1) - today's DAY_OF_WEEK is next week's Sunday: on a Tuesday (3), 5 days
        // ahead.
        sunday.add(Calendar.DATE, 7 + Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
        assertTrue(texts(view).contains("周日\n" + (sunday.get(Calendar.MONTH) + 1) + "/" + sunday.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * All three events share one down time and keep y at 300, so the gesture is purely horizontal:
     * down, a move halfway, and up 20 ms later.
     */
    private static void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static TimeSlotHttpObj slot(int id, String start, String end) {
        TimeSlotHttpObj slot = new TimeSlotHttpObj();
        slot.setId(id);
        slot.setStart(start);
        slot.setEnd(end);
        return slot;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView cell : cells(view, false)) {
            texts.add(cell.getText().toString());
        }
        return texts;
    }

    private static List<TextView> clickableCells(View view) {
        return cells(view, true);
    }

    /**
     * A depth-first walk that collects TextViews in layout order, keeping only clickable ones when
     * clickableOnly is true.
     */
    private static List<TextView> cells(View view, boolean clickableOnly) {
        List<TextView> cells = new ArrayList<>();
        if (view instanceof TextView && (!clickableOnly || view.hasOnClickListeners())) {
            cells.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells.addAll(cells(((ViewGroup) view).getChildAt(i), clickableOnly));
            }
        }
        return cells;
    }
}
