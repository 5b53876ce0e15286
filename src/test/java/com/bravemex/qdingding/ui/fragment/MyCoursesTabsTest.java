package com.bravemex.qdingding.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBalready;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        idle();
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        idle();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radioGroup);
        Fragment upcoming = find(Fragment_RBnot.class);
        assertTrue(upcoming.isVisible());
        assertNull(find(Fragment_RBalready.class));

        tabs.getChildAt(1).performClick();
        idle();
        Fragment attended = find(Fragment_RBalready.class);
        assertTrue(attended.isVisible());
        assertFalse(upcoming.isVisible());

        tabs.getChildAt(0).performClick();
        idle();
        assertTrue(upcoming.isVisible());
        assertFalse(attended.isVisible());
    }

    private Fragment find(Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
