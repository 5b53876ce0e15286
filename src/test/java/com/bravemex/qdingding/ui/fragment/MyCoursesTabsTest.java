/*
 * Checks the 课程 tab's radio group in MainActivity, which shows Fragment_RBnot or
 * Fragment_RBalready one at a time, and on a narrow screen that upcoming course rows show their
 * texts whole. The first test uses no server or log-in and drives the main looper by hand through
 * idle(). The second starts its own ApiServer and stops it in finally, as there is no @After here.
 * find() looks fragments up through AppRun.fragment, so references kept across clicks keep
 * pointing at the same instances.
 */
package com.bravemex.qdingding.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBalready;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * My courses (tab 课程): its two radio tabs show the upcoming list (Fragment_RBnot) or the attended
 * one (Fragment_RBalready), one at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTabsTest {
    private MainActivity main;

    @Test
    public void radioTabsSwitchBetweenUpcomingAndAttended() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling before the intro click lets the work posted during setup run first.
        idle();
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        idle();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radioGroup);
        Fragment upcoming = find(Fragment_RBnot.class);
        assertTrue(upcoming.isVisible());
        // The attended fragment does not exist until its radio tab is first chosen.
        assertNull(find(Fragment_RBalready.class));

        tabs.getChildAt(1).performClick();
        idle();
        Fragment attended = find(Fragment_RBalready.class);
        assertTrue(attended.isVisible());
        // The upcoming fragment kept from before is still there but no longer visible.
        assertFalse(upcoming.isVisible());

        tabs.getChildAt(0).performClick();
        idle();
        assertTrue(upcoming.isVisible());
        assertFalse(attended.isVisible());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void daysWithOneUpcomingCourseShowAllTheirTextsWhole() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            // One course on Monday, one on Thursday.
            AppRun.logIn(server, "13700000003");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.id_know).performClick();
            ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
            // Waits for both the fragment and a known course name before the list is searched.
            AppRun.waitFor(() -> find(Fragment_RBnot.class) != null
                    && AppRun.texts(find(Fragment_RBnot.class).getView()).contains("手指画"));
            RecyclerView list = AppRun.find(find(Fragment_RBnot.class).getView(), RecyclerView.class);
            AppRun.assertRowsShowTextsWhole(list);
            // A second bind keeps them whole.
            list.getAdapter().notifyDataSetChanged();
            AppRun.waitFor(() -> true);
            AppRun.assertRowsShowTextsWhole(list);
        } finally {
            server.stop();
        }
    }

    private Fragment find(Class<? extends Fragment> type) {
        return AppRun.fragment(main, type);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
