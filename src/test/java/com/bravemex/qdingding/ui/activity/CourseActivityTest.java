/*
 * Drives the course list screen end to end against a local ApiServer, which setUp starts and
 * tearDown stops for every test. Each test logs in through AppRun, builds CourseActivity (once
 * from the intent MainActivity starts), waits for the CourseAdapter behind the RecyclerView to
 * fill, then clicks views and asserts on the shown texts or on the next started activity. The
 * private helpers at the end flatten the adapter's days into their courses and search the view
 * tree for rows by id and shown text. Several assertions rest on the server's data, such as which
 * course is already booked and which booking fails.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.CourseHttpObj;
import com.bravemex.qdingding.http.entity.CourseItemsHttpObj;
import com.bravemex.qdingding.ui.adapter.CourseAdapter;
import com.bravemex.qdingding.ui.popwindown.PopScreening;
import com.bravemex.qdingding.ui.popwindown.PopSorting;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import server.ApiServer;

/**
 * The course list (课程) for a member: pages of 9 courses, the sort orders and filters, and batch
 * booking with its result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {
    /**
     * Some tests stop this server and assign a new one here mid-test, so tearDown always stops the
     * instance that is current at the end.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds, including one swapped in during the test.
        server.stop();
    }

    @Test
    public void memberPagesSortsAndFiltersTheCourses() {
        // Logging in comes before any activity is built, so the screens load as that member.
        AppRun.logIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition already holds, so this only lets AppRun's waiting run once before the next
        // click.
        AppRun.waitFor(() -> true);
        // After id_know is clicked, the pager is moved to page 1, whose yuyue button opens the
        // course list.
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // Waits until a "Level" preference is stored, so the course screen opens with a level; the
        // no-levels test covers the empty case.
        AppRun.waitFor(() -> !PreferenceConfig.getPreferenceConfig(main).getString("Level", "").isEmpty());
        main.findViewById(R.id.yuyue).performClick();
        // Reusing the intent MainActivity started gives CourseActivity the extras it was really
        // opened with.
        Intent open = shadowOf(main).getNextStartedActivity();
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) course.findViewById(R.id.list_recyclerview);
        // courses() counts courses across all days, not adapter rows, so the first page gives 9.
        AppRun.waitFor(() -> courses(list).size() > 0);
        assertEquals(9, courses(list).size());
        // Scrolling to the last adapter item loads the next page, so the count grows to 18 (9 +
        // 9).
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.waitFor(() -> courses(list).size() > 9);
        assertEquals(18, courses(list).size());

        course.findViewById(R.id.rl_sorting).performClick();
        ListView orders = (ListView) PopSorting.pop.getContentView().findViewById(R.id.menulist);
        // Choosing the first sort order reloads the list from the first page, so the count drops
        // from 18 back to 9, which is what the wait checks.
        orders.performItemClick(null, 0, 0);
        AppRun.waitFor(() -> courses(list).size() == 9);
        assertEquals("价格由低到高", ((TextView) course.findViewById(R.id.sorting)).getText().toString());
        // Prices are taken in list order and compared with a sorted copy: [30, 50, 50] passes,
        // [50, 30] fails because it sorts to [30, 50].
        List<Double> prices = new ArrayList<>();
        for (CourseItemsHttpObj item : courses(list)) {
            prices.add(item.getMoneyAfter());
        }
        List<Double> sorted = new ArrayList<>(prices);
        Collections.sort(sorted);
        assertEquals(sorted, prices);

        // Saturdays, level L1, every series: only the rhythm game.
        course.findViewById(R.id.rl_screening).performClick();
        // PopScreening.pop is a static field and holds the popup only after the click above has
        // opened it.
        View filter = PopScreening.pop.getContentView();
        filter.findViewById(R.id.radio_six).performClick();
        ((ViewGroup) filter.findViewById(R.id.itemlist)).getChildAt(0).findViewById(R.id.menuitem).performClick();
        ((ViewGroup) filter.findViewById(R.id.itemlist_type)).getChildAt(0).findViewById(R.id.menuitem).performClick();
        // The dropdowns show the chosen level and "全部" for the first series entry.
        assertEquals("L1", ((TextView) filter.findViewById(R.id.tv_dropdown_value)).getText().toString());
        assertEquals("全部", ((TextView) filter.findViewById(R.id.tv_dropdown_value_type)).getText().toString());
        // Closing the filter applies it and reloads the list, hence the wait for courses to come
        // back.
        filter.findViewById(R.id.tv_close).performClick();
        AppRun.waitFor(() -> courses(list).size() > 0);
        for (CourseItemsHttpObj item : courses(list)) {
            assertEquals("节奏游戏", item.getTheme());
        }
        // Checks the day of each group the adapter holds, not only each course.
        for (CourseHttpObj day : data(list)) {
            assertEquals("星期六", day.getDay());
        }
    }

    /** A centre with no levels: the filter still offers the series. */
    @Test
    public void withNoLevelsTheFilterStillOffersTheSeries() throws Exception {
        // Replaces the default server with one whose seed has an empty "levels" array; assigning
        // the field lets tearDown stop this one.
        server.stop();
        server = AppRun.startServer("nolevels", seed -> seed.add("levels", new JsonArray()));
        AppRun.logIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits on "Serial" instead of "Level", since with no levels the level preference stays
        // empty, as the next line asserts.
        AppRun.waitFor(() -> !PreferenceConfig.getPreferenceConfig(main).getString("Serial", "").isEmpty());
        assertEquals("", PreferenceConfig.getPreferenceConfig(main).getString("Level", ""));
        // Built without an intent, so the screen opens with default extras.
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) course.findViewById(R.id.list_recyclerview);
        AppRun.waitFor(() -> courses(list).size() > 0);
        course.findViewById(R.id.rl_screening).performClick();
        View filter = PopScreening.pop.getContentView();
        TextView type = (TextView) filter.findViewById(R.id.tv_dropdown_value_type);
        assertEquals("全部", type.getText().toString());
        ViewGroup types = (ViewGroup) filter.findViewById(R.id.itemlist_type);
        // Four entries under itemlist_type; clicking the third sets the dropdown text to its label
        // "CC".
        assertEquals(4, types.getChildCount());
        types.getChildAt(2).findViewById(R.id.menuitem).performClick();
        assertEquals("CC", type.getText().toString());
        filter.findViewById(R.id.tv_close).performClick();
        // Closing applies the filter and dismisses the popup, so every course loaded after it must
        // be of series CC.
        assertFalse(PopScreening.pop.isShowing());
        AppRun.waitFor(() -> courses(list).size() > 0);
        for (CourseItemsHttpObj item : courses(list)) {
            assertEquals("CC", item.getSerial());
        }
    }

    /**
     * The tall screen lays out more rows as child views, which rowWith needs since it only
     * searches attached views, not adapter data.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void memberBooksSeveralCoursesAndSeesWhatSucceeded() {
        AppRun.logIn(server, "13800000001");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) course.findViewById(R.id.list_recyclerview);
        AppRun.waitFor(() -> rowWith(list, R.id.item, "2/2") != null);
        TextView batch = (TextView) course.findViewById(R.id.batch);
        // The first click enters choosing mode; the label becomes "请选择课程" until a course is
        // chosen.
        batch.performClick();
        AppRun.waitFor(() -> true);
        assertEquals("请选择课程", batch.getText().toString());

        // A booked course can't be chosen: it opens its details.
        rowWith(list, R.id.item, "已预约").performClick();
        // A booked row is not added to the choice: it starts CourseDetailsActivity and the label
        // stays unchanged.
        assertEquals(CourseDetailsActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请选择课程", batch.getText().toString());

        // Three courses are chosen; the loop below takes the first "积木搭建" row that isn't booked,
        // because a booked row with that theme would open details instead.
        rowWith(list, R.id.item, "2/2").performClick();
        rowWith(list, R.id.item, "公园自然探索").performClick();
        for (View row : rows(list, R.id.item)) {
            List<String> texts = AppRun.texts(row);
            if (texts.contains("积木搭建") && !texts.contains("已预约")) {
                row.performClick();
                break;
            }
        }
        // The label counts the chosen courses: three clicks give "(3节课)".
        assertEquals("确认预约(3节课)", batch.getText().toString());
        // The second click sends the chosen courses and opens the result screen.
        batch.performClick();
        AppRun.waitFor(() -> shadowOf(course).peekNextStartedActivity() != null);
        Intent result = shadowOf(course).getNextStartedActivity();
        assertEquals(ReservationStateActivity.class.getName(), result.getComponent().getClassName());

        ReservationStateActivity state = Robolectric.buildActivity(ReservationStateActivity.class, result).setup().get();
        List<String> texts = AppRun.texts(state.findViewById(R.id.layout_addview));
        // Of the three sent, two succeed and one fails, per the server's data.
        assertEquals(2, Collections.frequency(texts, "成功"));
        assertEquals(1, Collections.frequency(texts, "失败"));
        assertTrue(texts.contains("L3NK"));

        state.findViewById(R.id.layout_left).performClick();
        // The back button sets result code 200; the test hands that result to CourseActivity
        // itself through receiveResult.
        assertEquals(200, shadowOf(state).getResultCode());
        shadowOf(course).receiveResult(result, shadowOf(state).getResultCode(), shadowOf(state).getResultIntent());
        // Receiving the result reloads the list, so the outdoor course now shows "已预约" and the
        // button is back to "批量预约".
        AppRun.waitFor(() -> rowWith(list, R.id.item, "公园自然探索") != null
                && AppRun.texts(rowWith(list, R.id.item, "公园自然探索")).contains("已预约"));
        assertEquals("批量预约", batch.getText().toString());
        assertFalse(rowWith(list, R.id.item, "积木搭建") == null);
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void memberBooksOutdoorCoursesAlone() {
        AppRun.logIn(server, "13800000001");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) course.findViewById(R.id.list_recyclerview);
        AppRun.waitFor(() -> rowWith(list, R.id.item, "公园自然探索") != null);
        TextView batch = (TextView) course.findViewById(R.id.batch);
        batch.performClick();
        AppRun.waitFor(() -> true);
        rowWith(list, R.id.item, "公园自然探索").performClick();
        assertEquals("确认预约(1节课)", batch.getText().toString());
        batch.performClick();
        AppRun.waitFor(() -> shadowOf(course).peekNextStartedActivity() != null);
        ReservationStateActivity state = Robolectric.buildActivity(ReservationStateActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        List<String> texts = AppRun.texts(state.findViewById(R.id.layout_addview));
        assertTrue(texts.contains("L3NK"));
        assertEquals(1, Collections.frequency(texts, "成功"));
        assertFalse(texts.contains("失败"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aPullOrAFailedConfirmLeavesNoIdsOfTheLastChoice() throws Exception {
        AppRun.logIn(server, "13800000001");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) course.findViewById(R.id.list_recyclerview);
        AppRun.waitFor(() -> rowWith(list, R.id.item, "公园自然探索") != null);
        TextView batch = (TextView) course.findViewById(R.id.batch);
        batch.performClick();
        AppRun.waitFor(() -> true);
        rowWith(list, R.id.item, "公园自然探索").performClick();
        assertEquals("确认预约(1节课)", batch.getText().toString());

        // A pull drops the choice: the button then starts a new one and books nothing.
        SwipeRefreshLayout swipe = AppRun.pull(course.getWindow().getDecorView());
        AppRun.waitFor(() -> !swipe.isRefreshing());
        assertEquals("批量预约", batch.getText().toString());
        // After the pull the same button starts a new choice rather than booking the dropped one.
        batch.performClick();
        AppRun.waitFor(() -> true);
        assertEquals("请选择课程", batch.getText().toString());

        // A confirm that can't reach the server, then again: the course is sent once.
        rowWith(list, R.id.item, "公园自然探索").performClick();
        // With the server stopped the confirm fails and shows the network_fails toast.
        server.stop();
        batch.performClick();
        AppRun.waitFor(() -> course.getString(R.string.network_fails).equals(ShadowToast.getTextOfLatestToast()));
        // A new server is assigned so the retry reaches it and tearDown stops it.
        server = ApiServer.start();
        batch.performClick();
        AppRun.waitFor(() -> shadowOf(course).peekNextStartedActivity() != null);
        ReservationStateActivity state = Robolectric.buildActivity(ReservationStateActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        List<String> texts = AppRun.texts(state.findViewById(R.id.layout_addview));
        assertTrue(texts.contains("L3NK"));
        // Exactly one "成功" after a failed send and a retry shows the course was sent once, not
        // twice.
        assertEquals(1, Collections.frequency(texts, "成功"));
    }

    @Test
    public void theFilterPopupsBackClosesIt() {
        AppRun.logIn(server, "13800000001");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) course.findViewById(R.id.list_recyclerview);
        AppRun.waitFor(() -> courses(list).size() > 0);
        course.findViewById(R.id.rl_screening).performClick();
        assertTrue(PopScreening.pop.isShowing());
        // With the filter open, the back view closes the popup and is then hidden.
        course.findViewById(R.id.back).performClick();
        assertFalse(PopScreening.pop.isShowing());
        assertEquals(View.GONE, course.findViewById(R.id.back).getVisibility());
    }

    /**
     * A small screen with native graphics, so text measuring is real when checking that texts are
     * not cut off.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void daysWithOneOrSeveralCoursesShowAllTheirTextsWhole() {
        AppRun.logIn(server, "13800000001");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) course.findViewById(R.id.list_recyclerview);
        // Wednesday has one course, Saturday two.
        AppRun.waitFor(() -> rowWith(list, R.id.item, "积木搭建") != null && rowWith(list, R.id.item, "公园自然探索") != null);
        // Checked once in normal mode and again after batch mode binds the rows anew.
        AppRun.assertRowsShowTextsWhole(list);
        // Batch mode binds the rows again.
        course.findViewById(R.id.batch).performClick();
        AppRun.waitFor(() -> true);
        AppRun.assertRowsShowTextsWhole(list);
    }

    /**
     * The adapter's days, each holding its courses.
     */
    private static List<CourseHttpObj> data(RecyclerView list) {
        return ((CourseAdapter) list.getAdapter()).getData();
    }

    /**
     * Flattens days into courses in adapter order; an empty adapter gives an empty list.
     */
    private static List<CourseItemsHttpObj> courses(RecyclerView list) {
        List<CourseItemsHttpObj> out = new ArrayList<>();
        for (CourseHttpObj day : data(list)) {
            out.addAll(day.getCourseOrders());
        }
        return out;
    }

    /** The first view with the given id under root that shows the text. */
    static View rowWith(View root, int id, String text) {
        // Searches depth first in child order and returns null when no row shows the text.
        for (View row : rows(root, id)) {
            if (AppRun.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Collects views with the id depth first; it does not look inside a match, so a view with the
     * same id nested in a matched view is not returned.
     */
    private static List<View> rows(View view, int id) {
        List<View> out = new ArrayList<>();
        if (view.getId() == id) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(rows(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }
}
