/*
 * Checks that changes made in an activity detail opened from the home list's latest activities
 * come back to that home row. The test logs in, builds MainActivity, dismisses the intro with
 * id_know and waits for the home list. It opens row 2's detail for a result, collects there, backs
 * out, and hands the detail's result intent to main with result code 200. home(), list(), row()
 * and count() chain to reach a row's views, and row() always shifts the data index by one because
 * of the header.
 */
package com.bravemex.qdingding.ui.fragment;

import static com.bravemex.qdingding.AppRun.waitFor;
import static com.bravemex.qdingding.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.ActivitiDetailWebViewActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The latest activities on the home tab take back what changed in the details opened from them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FragmentHomeActivityResultTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private ApiServer server;
    /**
     * Set by the test before home() is used, since home() walks this activity's fragments.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void collectingInDetailsOpenedFromHomeUpdatesTheHomeRow() {
        AppRun.logIn(server, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        // More than three items means the header plus at least three rows, so data index 2, at
        // adapter position 3, exists.
        waitFor(() -> home() != null && list().getAdapter().getItemCount() > 3);
        // The count before collecting; after the round trip through the detail it must read one
        // more, 9.
        assertEquals("8", count(2)); // 绘本故事会

        row(2).findViewById(R.id.rl_item).performClick();
        // The click must start the detail for a result; the recorded request carries the intent
        // that builds the detail and that is matched again in receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, opened.intent).setup().get();
        waitForText(detail, "我要收藏");
        detail.findViewById(R.id.collection).performClick();
        waitForText(detail, "取消收藏");
        // Backing out through onKeyDown is what lets the detail set the result intent read from
        // its shadow below.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Delivers the detail's result to main under the original request intent with code 200, as
        // the platform would on return.
        shadowOf(main).receiveResult(opened.intent, 200, shadowOf(detail).getResultIntent());

        assertEquals("9", count(2));
        // The row now counts as collected, so its heart un-collects.
        row(2).findViewById(R.id.ima_collection).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    private FragmentHome home() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The view check skips a FragmentHome with no view yet, so list() never reads through
            // a null view.
            if (f instanceof FragmentHome && f.getView() != null) {
                return (FragmentHome) f;
            }
        }
        return null;
    }

    private RecyclerView list() {
        return (RecyclerView) home().getView().findViewById(R.id.list_recyclerview);
    }

    private String count(int index) {
        return ((TextView) row(index).findViewById(R.id.tv_count)).getText().toString();
    }

    /** The view of the row at a data index, scrolled into view below the header. */
    private View row(int index) {
        // Data index 2 becomes adapter position 3 because position 0 holds the header.
        list().scrollToPosition(index + 1);
        // A load-more that the scroll starts may rebind the list before the row is laid out again.
        waitFor(() -> list().findViewHolderForAdapterPosition(index + 1) != null);
        return list().findViewHolderForAdapterPosition(index + 1).itemView;
    }
}
