/*
 * Opens ActivityInformation, whose CommonTabLayout holds four tabs, each tied to one category
 * fragment in the support fragment manager. All four fragments exist from the start and are
 * switched by hiding and showing. After each tap the test idles the main looper so the fragment
 * transaction runs, then checks that only the chosen fragment is visible.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.fragment.information.Fragment_Drygoods;
import com.bravemex.qdingding.ui.fragment.information.Fragment_Game;
import com.bravemex.qdingding.ui.fragment.information.Fragment_Questions;
import com.bravemex.qdingding.ui.fragment.information.Fragment_Story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelvirel.smklib.widget.tablayout.view.CommonTabLayout;

/**
 * The information screen's four category tabs: the first is shown on start, and tapping a tab
 * shows that category's list and hides the other three.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityInformationTabsTest {

    @Test
    public void tappingACategoryTabShowsOnlyItsList() {
        ActivityInformation activity = Robolectric.buildActivity(ActivityInformation.class).setup().get();
        // Fragment transactions are posted to the main looper, and idling runs them so that the
        // fragments exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.tl_4);

        assertEquals(4, tabs.getChildCount());
        // Tab order follows the categories array in assertShown, Drygoods, Questions, Story, Game,
        // so child 2 is the story tab.
        assertEquals("丁丁讲故事", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertShown(activity, Fragment_Drygoods.class);

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(activity, Fragment_Story.class);

        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(activity, Fragment_Game.class);
    }

    /**
     * Counts the fragments that are instances of the four categories. The total must be 4, so a
     * missing or duplicated category fails. Each fragment's visibility must match whether it is
     * the expected class, and the assertion message names the class that failed.
     */
    private static void assertShown(ActivityInformation activity, Class<?> shown) {
        Class<?>[] categories = {Fragment_Drygoods.class, Fragment_Questions.class, Fragment_Story.class, Fragment_Game.class};
        int found = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Class<?> category : categories) {
                if (category.isInstance(fragment)) {
                    found++;
                    assertEquals(category.getSimpleName(), category == shown, !fragment.isHidden());
                }
            }
        }
        assertEquals(4, found);
    }
}
