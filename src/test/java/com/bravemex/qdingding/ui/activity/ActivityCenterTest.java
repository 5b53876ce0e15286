/*
 * Logs in a user with no member contract and opens CourseActivity, which finishes at once and
 * starts ActivityCenter to choose a centre. Tapping a centre row starts CourseActivity again with
 * NO_LOGIN and the centre id, and meanwhile stores the centre's Serial, Level and TimeSlot in
 * SmkConfig. CourseActivity then saves CENTER_ID and lists that centre's courses. The second test
 * checks that a failed centre request ends the loading state and shows the empty view.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/**
 * A parent without a member contract asks for the course list: the app sends them to choose a
 * centre, keeps that centre's series, levels and time slots, and lists its courses.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest {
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
    public void nonMemberChoosesACentreAndGetsItsCourses() {
        // logIn returns the SmkConfig the activities write to, so the test reads the stored
        // series, level and time slot from it.
        SmkConfig config = AppRun.logIn(server, "13700000003");
        CourseActivity gate = Robolectric.buildActivity(CourseActivity.class).setup().get();
        assertTrue(gate.isFinishing());
        Intent choose = shadowOf(gate).getNextStartedActivity();
        assertEquals(ActivityCenter.class.getName(), choose.getComponent().getClassName());

        ActivityCenter centres = Robolectric.buildActivity(ActivityCenter.class, choose).setup().get();
        AppRun.waitForText(centres, "浦东中心");
        // rowWith, borrowed from CourseActivityTest, finds the row whose center_item shows the
        // given name; the next extras show that this centre has id 1.
        View row = CourseActivityTest.rowWith(centres.findViewById(R.id.list_recyclerview), R.id.center_item, "朝阳中心");
        row.performClick();
        Intent courses = shadowOf(centres).getNextStartedActivity();
        assertTrue(courses.getBooleanExtra("NO_LOGIN", false));
        assertEquals("1", courses.getStringExtra("center_id"));
        // TimeSlot is written after the click has returned, so the test waits for it and reads
        // Serial and Level only once it is set.
        AppRun.waitFor(() -> !config.getString("TimeSlot", "").isEmpty());
        assertEquals("1NK", config.getString("Serial", ""));
        assertEquals("2L2", config.getString("Level", ""));
        assertEquals("2/10:30/11:30", config.getString("TimeSlot", ""));

        CourseActivity list = Robolectric.buildActivity(CourseActivity.class, courses).setup().get();
        AppRun.waitForText(list, "形状配对");
        assertEquals("1", config.getString("CENTER_ID", ""));
        assertTrue(!list.isFinishing());
    }

    @Test
    public void withoutTheServerTheListStopsLoadingAndSaysSo() {
        // The server is stopped before the activity is built, so the first centre request fails.
        server.stop();
        ActivityCenter centres = Robolectric.buildActivity(ActivityCenter.class).setup().get();
        AppRun.waitFor(() -> centres.getString(R.string.network_fails).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, centres.findViewById(R.id.empty_progressbar).getVisibility());
        assertEquals(View.VISIBLE, centres.findViewById(R.id.empty_nodata_image).getVisibility());
        // The pull-to-refresh spinner must be stopped as well, or the list would keep showing as
        // refreshing after the failure.
        assertFalse(AppRun.find(centres.getWindow().getDecorView(), SwipeRefreshLayout.class).isRefreshing());
    }
}
