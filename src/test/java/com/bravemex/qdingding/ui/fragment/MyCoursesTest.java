/*
 * Covers the 课程 tab for a logged-in member: FragmentCourse lists upcoming and attended courses,
 * its banner and a row start their screens, a pull reloads for the child chosen since, and on
 * destroy the balance and its time stay in SmkConfig. Further tests check that an offline visit
 * leaves saved balance values alone and that a pull answered after leaving ends. banner() and
 * find() walk the view tree depth first and return the first match or null. The server is started
 * and stopped around every test.
 */
package com.bravemex.qdingding.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/**
 * My courses (tab 课程) for a member: the upcoming and attended lists from the stand-in, the banner,
 * pull to refresh, the balance kept for offline use and a row opening its course details.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void upcomingAndAttendedCoursesShowAndOpenTheirDetails() throws Exception {
        // logIn returns the SmkConfig the test later writes to and reads the saved values from.
        SmkConfig config = AppRun.logIn(server, "13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Lets work posted during setup run before the intro is dismissed.
        AppRun.waitFor(() -> true);
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        AppRun.waitFor(() -> AppRun.fragment(main, FragmentCourse.class) != null);
        FragmentCourse course = AppRun.fragment(main, FragmentCourse.class);
        // banner() returns null until a clickable page image exists, so the wait covers the
        // banners as well as the course list.
        AppRun.waitFor(() -> AppRun.texts(course.getView()).contains("认识颜色") && banner(course.getView()) != null);
        AppRun.screenshot(main, "my-courses");

        banner(course.getView()).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("课程体系介绍", web.getStringExtra("title"));

        // Climbs from the matching text to its ancestor with id item, the view that takes the
        // row's click.
        View row = (View) find(course.getView(), "认识颜色").getParent();
        while (row.getId() != R.id.item) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        // An upcoming row starts course details with type "0".
        assertEquals("0", details.getStringExtra("type"));

        ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        AppRun.waitFor(() -> AppRun.texts(course.getView()).contains("积木搭建"));
        // The attended list shows its sign-in label.
        assertTrue(AppRun.texts(course.getView()).contains("已签到"));

        // The other child has no bookings: a pull reloads the tab for the child chosen since.
        ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        // Changing STUDENT_ID to 12 before onRefresh makes the reload ask for that child, who has
        // no bookings, so the upcoming course disappears.
        config.setString("STUDENT_ID", "12");
        course.onRefresh();
        AppRun.waitFor(() -> !AppRun.texts(course.getView()).contains("认识颜色"));

        controller.pause().stop().destroy();
        // Destroying the activity leaves the balance "2000.0" and a BALANCE_TIME changed from the
        // default "0".
        assertEquals("2000.0", config.getString("BALANCE", ""));
        assertFalse(config.getString("BALANCE_TIME", "0").equals("0"));
    }

    /** Offline, the upcoming list keeps the balance and its limit time that an online visit saved. */
    @Test
    public void offlineVisitKeepsTheSavedBalance() {
        SmkConfig config = AppRun.logIn(server, "13800000001");
        // Values saved beforehand; the offline visit must leave both exactly as set.
        config.setString("BALANCE", "2000.0");
        config.setString("BALANCE_TIME", "1893427200000");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.id_know).performClick();
        ((ViewPager) controller.get().findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // Only the fragment's creation is waited for; no list content is expected offline.
        AppRun.waitFor(() -> AppRun.fragment(controller.get(), Fragment_RBnot.class) != null);

        controller.pause().stop().destroy();
        assertEquals("2000.0", config.getString("BALANCE", ""));
        assertEquals("1893427200000", config.getString("BALANCE_TIME", ""));
    }

    /** A pull answered after the user has left the app drops the answer and ends the pull. */
    @Test
    public void aPullAnsweredAfterLeavingEnds() {
        AppRun.logIn(server, "13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.id_know).performClick();
        ((ViewPager) controller.get().findViewById(R.id.mainViewPager)).setCurrentItem(1);
        AppRun.waitFor(() -> AppRun.fragment(controller.get(), FragmentCourse.class) != null);
        FragmentCourse course = AppRun.fragment(controller.get(), FragmentCourse.class);
        AppRun.waitFor(() -> AppRun.texts(course.getView()).contains("认识颜色"));

        // The refresh starts and the activity is destroyed at once, so its answer arrives after
        // leaving.
        course.onRefresh();
        controller.pause().stop().destroy();
        // The static mSwiperefreshlayout must stop refreshing once that late answer comes in.
        AppRun.waitFor(() -> !FragmentCourse.mSwiperefreshlayout.isRefreshing());
    }

    /** The banner's page image, once the stand-in's banners are in. */
    private static View banner(View view) {
        // The first ImageView with a click listener in depth-first order counts as the banner
        // page.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = banner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly and returns the first such view in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
