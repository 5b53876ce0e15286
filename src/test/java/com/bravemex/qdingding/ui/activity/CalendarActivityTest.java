/*
 * Drives CalendarActivity in both of its modes, each reached from the main screen. Type 1 is my
 * timetable, opened from the 课程 tab's header after a member logs in; type 2 is the booking
 * calendar, opened from the timetable's btnPreorder. Weeks are turned by synthetic flings on the
 * week view and months by setting the ViewPager's item, where item 100 is the current month. After
 * each step, settle waits until no loading dialog is showing, which means the page's requests have
 * ended. cell and day walk the view trees for clickable course cells and for day cells marked with
 * courses, and they return null when none is found, which lets tests wait for a course to appear
 * or vanish.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.http.entity.calendarcourse.MonthCourse;
import com.bravemex.qdingding.ui.view.MonthCalendarView;
import com.bravemex.qdingding.utils.CustomDate;
import com.bravemex.qdingding.utils.db.DBUtil;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/**
 * The calendars: my timetable by week and by month (type 1), the booking calendar with its filter
 * and prices (type 2), the weeks and months each loads as it turns, its failure toasts, and my
 * timetable from the cache when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    /** The member's child 乐乐 has 认识颜色 on Monday and 积木搭建 on Wednesday of the stand-in's last week. */
    private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1);
    /**
     * This is the message a refused connection gives once the server is stopped; the failure
     * toasts append it after their own text.
     */
    private static final String REFUSED = "java.net.ConnectException: Connection refused";
    private ApiServer server;
    /**
     * Set by openMyTimetable, so it stays null in any test that has not called that method; the
     * cache test reads USER_ID from it.
     */
    private SmkConfig config;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myTimetableShowsAPastWeekAndMonthAndOpensACourse() {
        // openMyTimetable leaves the member logged in and returns the intent the main screen
        // started, so the calendar is built just as the app would open it.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, openMyTimetable()).setup().get();
        assertEquals("我的课程", ((TextView) calendar.findViewById(R.id.toolbar_title)).getText().toString());
        showsLastWeeksCourses(calendar);
        View week = calendar.findViewById(R.id.weekClassPreOrder);
        assertNotNull(cell(week, "积木搭建"));
        cell(week, "认识颜色").performClick();
        Intent details = shadowOf(calendar).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("0", details.getStringExtra("type"));

        // The month label should be MONDAY's month because showsLastWeeksCourses already turned
        // the pager there.
        calendar.findViewById(R.id.calendar_switch_month).performClick();
        assertTrue(calendar.findViewById(R.id.date).isShown());
        assertEquals(MONDAY.getMonthValue() + "月", ((TextView) calendar.findViewById(R.id.month)).getText().toString());
        View month = calendar.findViewById(R.id.viewpager);
        // Wednesday, MONDAY plus 2, has a course and is marked; Tuesday has none, so day returns
        // null for it.
        assertNotNull(day(month, MONDAY.plusDays(2)));
        assertNull(day(month, MONDAY.plusDays(1)));
        day(month, MONDAY).performClick();
        assertEquals(CourseDetailsActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingCalendarShowsPricesFiltersAndListsASaturdaysCourses() {
        CalendarActivity mine = Robolectric.buildActivity(CalendarActivity.class, openMyTimetable()).setup().get();
        // The booking calendar is opened through the timetable's button, so it gets the intent the
        // app builds, calendar type included.
        mine.findViewById(R.id.btnPreorder).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, open).setup().get();
        assertEquals("课程预约", ((TextView) calendar.findViewById(R.id.toolbar_title)).getText().toString());
        View week = calendar.findViewById(R.id.weekClassPreOrder);
        // Booking cells show the name and the price on two lines, so the text searched includes
        // the newline and the price.
        waitFor(() -> cell(week, "手指画\n¥150") != null);
        assertNotNull(cell(week, "公园自然探索\n¥220"));

        // Centre 2's Saturdays hold two courses: the month view lists them both with prices.
        calendar.findViewById(R.id.calendar_switch_month).performClick();
        // Counts the days to the next Saturday, today included. getValue runs from 1 for Monday to
        // 7 for Sunday, and % 7 turns Sunday into 0. On a Wednesday that is 6 - 3 = 3 days ahead,
        // on a Saturday 0 days, and on a Sunday 6 days.
        LocalDate saturday = LocalDate.now().plusDays(6 - LocalDate.now().getDayOfWeek().getValue() % 7);
        View month = showMonthOf(calendar, saturday);
        waitFor(() -> day(month, saturday) != null);
        day(month, saturday).performClick();
        Intent selection = shadowOf(calendar).getNextStartedActivity();
        assertEquals(CourseSelectionActivity.class.getName(), selection.getComponent().getClassName());
        assertEquals(2, selection.getIntExtra("calendarType", 0));
        CourseSelectionActivity list = Robolectric.buildActivity(CourseSelectionActivity.class, selection).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("公园自然探索"));
        List<String> rows = texts(list.getWindow().getDecorView());
        assertTrue(rows.contains("节奏游戏"));
        assertTrue(rows.contains("户外"));
        assertTrue(rows.contains("¥220"));
        assertTrue(rows.contains("星期六"));

        // Series CC at level L1: only 手指画 is left, in both views.
        calendar.findViewById(R.id.btn_screening).performClick();
        assertTrue(calendar.findViewById(R.id.layout_screening).isShown());
        // radio_cc picks series CC, and item 0 of the level popup is L1, as the label check
        // confirms.
        calendar.findViewById(R.id.radio_cc).performClick();
        calendar.findViewById(R.id.levelDropdown).performClick();
        ListView levels = popupMenu();
        levels.performItemClick(null, 0, 0);
        assertEquals("L1", ((TextView) calendar.findViewById(R.id.tv_dropdown_value)).getText().toString());
        // Retracting applies the filter and folds the panel; the calendar then reloads, so the
        // Saturday's mark is awaited until it vanishes rather than checked at once.
        calendar.findViewById(R.id.btnRetract).performClick();
        assertFalse(calendar.findViewById(R.id.layout_screening).isShown());
        waitFor(() -> day(month, saturday) == null);
        calendar.findViewById(R.id.calendar_switch_week).performClick();
        waitFor(() -> cell(week, "公园自然探索\n¥220") == null);
        assertNotNull(cell(week, "手指画\n¥150"));
        assertNull(cell(week, "积木搭建\n¥200"));
    }

    /** Opened without a day's courses (initData allows it): the day list opens empty. */
    @Test
    public void courseSelectionWithoutADayOpensEmpty() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseSelectionActivity.class).putExtra("calendarType", 2);
        CourseSelectionActivity list = Robolectric.buildActivity(CourseSelectionActivity.class, open).setup().get();
        assertFalse(list.isFinishing());
        // getContentItemCount is read rather than getItemCount, so rows the adapter adds beyond
        // its content do not count toward the 0.
        assertEquals(0, ((BaseListAdapter<?>) ((RecyclerView) list.findViewById(R.id.list_recyclerview)).getAdapter()).getContentItemCount());
    }

    @Test
    public void myTimetableComesFromTheCacheWhenTheServerIsDown() {
        Intent open = openMyTimetable();
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class, open).setup();
        showsLastWeeksCourses(controller.get());
        // The screen writes its cache on other threads as it closes.
        controller.pause().stop().destroy();
        // Both cache tables are keyed by the user id, and both the month and the week tables must
        // be stored before the server goes down, or the reopened screen would have nothing to
        // show.
        String userId = config.getString("USER_ID", "");
        waitFor(() -> !DBUtil.getListByApi("calendar_month_myCourse", userId, MonthCourse.class).isEmpty()
                && !DBUtil.getWeekCalendarCourseByApi("calendar_week_myCourse", userId).isEmpty());
        server.stop();

        // The same intent reopens the timetable with the server stopped, so showsLastWeeksCourses
        // passing shows that both views come from the cache.
        showsLastWeeksCourses(Robolectric.buildActivity(CalendarActivity.class, open).setup().get());
    }

    @Test
    public void bookingCalendarLoadsEachWeekItTurnsTo() {
        ActivityController<CalendarActivity> controller = openBookingCalendar();
        View week = controller.get().findViewById(R.id.weekClassPreOrder);
        // Centre 2 holds 手指画 every Thursday. The first page is weeks 0 to 7, the next one follows it.
        turnWeeks(week, 0, 8);
        // Turning back asserts nothing; it only returns to week 0 so that the filter below starts
        // from there.
        turnWeeks(week, 8, 0);
        // A filter reloads weeks 0 to 7; picking week 6 from the menu loads on from there.
        filter(controller.get());
        controller.get().findViewById(R.id.weekMenu).performClick();
        // Item 6 of the week menu is week 6, which is where the next turn starts.
        popupMenu().performItemClick(null, 6, 6);
        settle();
        // Turning from week 6 to week 15 goes past the weeks the pick loaded, so each later week
        // must be loaded as it is turned to.
        turnWeeks(week, 6, 15);
        // Back from a booking, 17 weeks around the week shown are loaded again.
        turnWeeks(week, 15, 4);
        // pause followed by resume acts as the return from a booking, and settle waits for the
        // reload it starts before the weeks are turned again.
        controller.pause().resume();
        settle();
        turnWeeks(week, 4, 15);
    }

    @Test
    public void bookingCalendarLoadsEachMonthItTurnsTo() {
        ActivityController<CalendarActivity> controller = openBookingCalendar();
        controller.get().findViewById(R.id.calendar_switch_month).performClick();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewpager);
        // The first page is months 0 to 2, the next one follows it.
        turnMonths(pager, 0, 3);
        turnMonths(pager, 3, 0);
        // A filter reloads months 0 to 2.
        filter(controller.get());
        turnMonths(pager, 0, 3);
        // The filter drops the months loaded; back from a booking, 7 months around the month shown
        // are loaded again, and the months after them when turned to.
        turnMonths(pager, 3, -1);
        filter(controller.get());
        controller.pause().resume();
        settle();
        turnMonths(pager, -1, 3);
    }

    @Test
    public void calendarsToastAFailedRequest() {
        CalendarActivity mine = Robolectric.buildActivity(CalendarActivity.class, openMyTimetable()).setup().get();
        settle();
        mine.findViewById(R.id.btnPreorder).performClick();
        Intent booking = shadowOf(mine).getNextStartedActivity();
        server.stop();
        mine.findViewById(R.id.calendar_switch_month).performClick();
        // Month 2 asks for the months after the first seven.
        ViewPager pager = (ViewPager) mine.findViewById(R.id.viewpager);
        // Items 101 and 102 are one and two months after the current month at 100; setting them in
        // turn lets the pager load each month, as a user's swipes would.
        pager.setCurrentItem(101);
        pager.setCurrentItem(102);
        settle();
        // The latest toast is passed as the message, so a failure shows what was actually toasted.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("获取我的月课程表失败:" + REFUSED));

        // The booking calendar is built from the intent captured earlier, now with the server
        // down, so both its first week request and its first month request fail.
        Robolectric.buildActivity(CalendarActivity.class, booking).setup();
        settle();
        assertTrue(ShadowToast.showedToast("获取周选课表失败:" + REFUSED));
        assertTrue(ShadowToast.showedToast("获取月课程选课表失败:" + REFUSED));
    }

    @Test
    public void myTimetableLoadsTheWeeksBeforeTheFirstWeekOfItsMenu() throws Exception {
        server.stop();
        // Starts a separately named server whose seed gains two signed bookings for student 11 at
        // slot 0, in weeks -8 and -7, before it serves.
        server = AppRun.startServer("calendar-weeks-back", seed -> {
            for (int week = -8; week <= -7; week++) {
                seed.getAsJsonArray("bookings").add(JsonParser.parseString(
                        "{\"student\": \"11\", \"slot\": 0, \"week\": " + week + ", \"state\": \"signed\", \"charge\": 170}"));
            }
        });
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, openMyTimetable()).setup().get();
        settle();
        // The menu's first week is 7 weeks back; the week before it shows the Monday booked in one
        // of the two weeks (which one depends on whether today is a Sunday).
        calendar.findViewById(R.id.weekMenu).performClick();
        // Item 0 is the menu's first week, and the backward fling then moves one week earlier than
        // anything the menu offers.
        popupMenu().performItemClick(null, 0, 0);
        settle();
        View week = calendar.findViewById(R.id.weekClassPreOrder);
        fling(week, false);
        settle();
        assertNotNull(cell(week, "认识颜色"));
    }

    /** Logs the member in, opens 我的课程 and from it 课程预约, and waits for its first weeks and months. */
    private ActivityController<CalendarActivity> openBookingCalendar() {
        CalendarActivity mine = Robolectric.buildActivity(CalendarActivity.class, openMyTimetable()).setup().get();
        mine.findViewById(R.id.btnPreorder).performClick();
        // Returned as a controller so that callers can pause and resume it the way a return from
        // another screen would.
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        settle();
        return controller;
    }

    /** Opens the filter panel and applies the filter as it stands. */
    private static void filter(CalendarActivity calendar) {
        calendar.findViewById(R.id.btn_screening).performClick();
        // Opening and retracting the panel without changes still applies the filter as it stands
        // and reloads, which is what the callers rely on.
        calendar.findViewById(R.id.btnRetract).performClick();
        settle();
    }

    /** Flings the week view a week at a time; each week turned forward to shows Thursday's 手指画. */
    private static void turnWeeks(View week, int from, int to) {
        // at is the week reached after each fling. Checks run only when turning forward, because
        // to < from makes the assertion pass when going back. For example, turnWeeks(week, 0, 8)
        // flings forward eight times and checks weeks 1 to 8.
        for (int at = from; at != to; ) {
            at += to > from ? 1 : -1;
            fling(week, to > from);
            settle();
            assertTrue("week " + at, to < from || cell(week, "手指画\n¥150") != null);
        }
    }

    /** Turns the month pager a month at a time; each month turned forward to marks its first Thursday. */
    private static void turnMonths(ViewPager pager, int from, int to) {
        for (int at = from; at != to; ) {
            at += to > from ? 1 : -1;
            pager.setCurrentItem(100 + at);
            settle();
            // Takes the first day of the current month, moves it at months ahead, then finds the
            // first Thursday on or after it; a month that starts on a Thursday gives the 1st
            // itself.
            LocalDate thursday = LocalDate.now().withDayOfMonth(1).plusMonths(at).with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY));
            assertTrue("month " + at, to < from || day(pager, thursday) != null);
        }
    }

    private static void fling(View week, boolean forward) {
        // A forward fling drags from x 600 to x 100, right to left, and a backward fling drags the
        // other way; both stay at y 300.
        float from = forward ? 600 : 100;
        float to = forward ? 100 : 600;
        // All three events share the down time, with event times 10 ms apart, so the gesture reads
        // as a quick 500-pixel swipe.
        long down = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 300, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, to, 300, 0));
    }

    /** Waits until no request's loading dialog shows. */
    private static void settle() {
        // Checks every dialog Robolectric has recorded, so a dialog that was shown and then
        // dismissed does not hold this up; with no dialogs at all, noneMatch is true at once.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Logs the member in and opens 我的课程 from the header of the main screen's 课程 tab. */
    private Intent openMyTimetable() {
        config = AppRun.logIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        // TimeSlot is awaited before the 课程 tab is picked, so the tab opens with the member's time
        // slots already stored.
        waitFor(() -> !config.getString("TimeSlot", "").isEmpty());
        ((TabLayout) main.findViewById(R.id.mainTablayout)).getTabAt(1).select();
        waitFor(() -> true);
        main.findViewById(R.id.layout_right).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void showsLastWeeksCourses(CalendarActivity calendar) {
        View week = calendar.findViewById(R.id.weekClassPreOrder);
        // Weeks are reached through the menu because the week view's starting week depends on
        // today, while MONDAY is always last week.
        jumpToWeekOf(calendar, MONDAY);
        waitFor(() -> cell(week, "认识颜色") != null);
        View month = showMonthOf(calendar, MONDAY);
        waitFor(() -> day(month, MONDAY) != null);
    }

    /** Picks the week of the day in the week menu. */
    private static void jumpToWeekOf(CalendarActivity calendar, LocalDate day) {
        // Menu labels begin with the Sunday that starts the week, and % 7 gives 1 day back for a
        // Monday and 0 for a Sunday. For a Monday the 10th, the Sunday is the 9th, so the label
        // starts with the two-digit month followed by /09-.
        LocalDate sunday = day.minusDays(day.getDayOfWeek().getValue() % 7);
        String label = String.format("%02d/%02d-", sunday.getMonthValue(), sunday.getDayOfMonth());
        calendar.findViewById(R.id.weekMenu).performClick();
        ListView weeks = popupMenu();
        for (int i = 0; i < weeks.getCount(); i++) {
            if (weeks.getItemAtPosition(i).toString().startsWith(label)) {
                weeks.performItemClick(null, i, i);
                // The shown week label must change to the one picked, which proves the pick took
                // effect.
                assertTrue(((TextView) calendar.findViewById(R.id.weeks)).getText().toString().startsWith(label));
                return;
            }
        }
        // No label matches when the week lies outside the range the menu offers.
        throw new AssertionError("no week " + label);
    }

    /** Turns the month pager to the month of the day and gives the pager. */
    private static View showMonthOf(CalendarActivity calendar, LocalDate day) {
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewpager);
        LocalDate now = LocalDate.now();
        // Item 100 is the current month, and each month moves the item by one, across years too.
        // For a day in November when the current month is February of the next year, the offset is
        // -12 + 11 - 2 = -3, which gives item 97.
        pager.setCurrentItem(100 + (day.getYear() - now.getYear()) * 12 + day.getMonthValue() - now.getMonthValue());
        waitFor(() -> true);
        return pager;
    }

    /** The list of the menu that popped up last. */
    private static ListView popupMenu() {
        // Only the most recent popup window is searched, so the menu must be opened just before
        // this is called.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menulist);
    }

    /** The week view's cell that shows the text, if it can be tapped. */
    private static View cell(View view, String text) {
        // Only TextViews with a click listener count, so a label that merely shows the same text
        // is skipped; the search is depth-first, and the first match wins.
        if (view instanceof TextView && view.hasOnClickListeners() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The month view's day, if its month's page marks it as having courses. */
    private static View day(View pager, LocalDate day) {
        for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
            View page = ((ViewGroup) pager).getChildAt(i);
            // Each child of the pager is cast to MonthCalendarView. Months the pager does not hold
            // as children are never searched, so their days give null.
            CustomDate shown = ((MonthCalendarView) page).getShowDate();
            if (shown.year == day.getYear() && shown.month == day.getMonthValue()) {
                return dayCell(page, day);
            }
        }
        return null;
    }

    private static View dayCell(View view, LocalDate day) {
        // A tagged, clickable view ends the search on its branch: it is returned if its date
        // matches and gives null otherwise, without looking inside it.
        if (view.getTag() instanceof CustomDate && view.hasOnClickListeners()) {
            CustomDate date = (CustomDate) view.getTag();
            return date.year == day.getYear() && date.month == day.getMonthValue() && date.day == day.getDayOfMonth() ? view : null;
        }
        // The instanceof test sits in the loop condition, so a view with no children ends the loop
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayCell(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
