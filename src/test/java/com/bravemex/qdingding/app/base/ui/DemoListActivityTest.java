/*
 * Robolectric tests of DemoListActivity on a 320 by 200 dp screen. The tests read its private
 * maxValue by reflection and treat it as 10 per page asked for. Because pages come at random, the
 * first test retries up to 100 fresh activities until one gets two pages, checking each outcome it
 * meets on the way. The helpers scroll the RecyclerView to its footer, which asks for the next
 * page, and idle the main looper so results land before the asserts.
 */
package com.bravemex.qdingding.app.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.DemoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The demo list screen: its pages come at random (a page of ten rows or null), ten per page up to
 * two pages. On a short screen a page is longer than the list, so the next page is asked for only
 * when the list is scrolled to its footer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h200dp")
public class DemoListActivityTest {
    private DemoListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, and idle then lets the first page's request
        // finish.
        activity = Robolectric.buildActivity(DemoListActivity.class).setup().get();
        idle();
        list = activity.mViewBuilder.mRecyclerview;
    }

    @Test
    public void listRefreshesLoadsPagesAndStopsAtTheLast() throws Exception {
        for (int attempt = 0; attempt < 100; attempt++) {
            // A fresh activity on each try, because a run's pages depend on chance.
            setUp();
            // Opening the screen asked for the first page once.
            assertEquals(10, demoMaxValue());
            // A first page that came back null leaves no rows and the empty overlay showing. Such
            // runs are skipped.
            if (rows() == 0) {
                assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
                continue;
            }
            assertEquals(10, rows());
            assertEquals(View.GONE, activity.emptyLayout.getVisibility());
            assertEquals("android", rowText(1));

            scrollToFooter();
            // Reaching the footer asked for the second page.
            assertEquals(20, demoMaxValue());
            if (rows() == 10) {
                // The second page came back null: that was the last one.
                assertFooter("没有更多了");
                scrollToFooter();
                // After the last page, a further scroll asks for nothing, so maxValue stays at 20.
                assertEquals(20, demoMaxValue());
                continue;
            }
            assertEquals(20, rows());

            scrollToFooter();
            // The demo has no third page.
            assertEquals(30, demoMaxValue());
            assertEquals(20, rows());
            assertFooter("没有更多了");
            scrollToFooter();
            assertEquals(30, demoMaxValue());

            // A pull restarts the numbering and replaces the rows; a failed one keeps them.
            for (int pull = 0; pull < 100 && rows() != 10; pull++) {
                pullToRefresh();
                assertEquals(10, demoMaxValue());
                assertTrue(rows() == 10 || rows() == 20);
            }
            // Fails if all 100 pulls kept the old twenty rows.
            assertEquals(10, rows());
            return;
        }
        // Reached only when all 100 tries stopped before a second page.
        fail("no run got two pages");
    }

    @Test
    public void aPageShorterThanPageSizeIsTheLast() throws Exception {
        // The demo's page size is 9.
        activity.onDataLoaded(strings(8));
        int asked = demoMaxValue();
        scrollToFooter();
        assertEquals(asked, demoMaxValue());
        assertFooter("没有更多了");

        // Nine rows fill a page, so the next scroll asks again and maxValue grows by 10.
        activity.onDataLoaded(strings(9));
        scrollToFooter();
        assertEquals(asked + 10, demoMaxValue());
    }

    @Test
    public void overlayShowsLoadingNoDataNoNetworkAndRetriesWhenTapped() throws Exception {
        // Cast so the drawable set on it can be checked by its resource id.
        ImageView image = (ImageView) activity.mNodataImage;
        activity.showLoading();
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mProgressbar.getVisibility());
        assertEquals(View.GONE, image.getVisibility());

        // An empty list shows the no-data drawable and a null list shows the no-network one.
        activity.onDataLoaded(new ArrayList<String>());
        assertEquals(View.GONE, activity.mProgressbar.getVisibility());
        assertEquals(R.drawable.base_no_data, shadowOf(image.getDrawable()).getCreatedFromResId());

        activity.onDataLoaded(null);
        assertEquals(R.drawable.base_no_network, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Set away from 10, so the check below proves the tap restarted from the first page.
        setDemoMaxValue(50);
        activity.emptyLayout.performClick();
        idle();
        // The tap asked for the first page again.
        assertEquals(10, demoMaxValue());
        // The retried page comes at random, so either outcome is accepted, but the overlay must
        // match the row count.
        assertEquals(rows() == 0 ? View.VISIBLE : View.GONE, activity.emptyLayout.getVisibility());
    }

    private static List<String> strings(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add("" + i);
        }
        return list;
    }

    private int rows() {
        // Counts content rows only. getItemCount also includes the footer, which is its last item.
        return activity.mAdapter.getContentItemCount();
    }

    private String rowText(int position) {
        list.scrollToPosition(position);
        idle();
        // The scroll and idle above are needed so that a view holder exists for this position.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.text_view)).getText().toString();
    }

    private void assertFooter(String text) {
        // The footer is the last adapter item and must be on screen, as it is after
        // scrollToFooter, for its holder to be found.
        View footer = list.findViewHolderForAdapterPosition(activity.mAdapter.getItemCount() - 1).itemView;
        assertEquals(text, ((TextView) footer.findViewById(R.id.bottom_text)).getText().toString());
    }

    private void pullToRefresh() throws Exception {
        // A pull starts at the top of the list.
        list.scrollToPosition(0);
        idle();
        AppRun.pull(activity.mViewBuilder.mSwiperefreshlayout);
        idle();
    }

    private void scrollToFooter() {
        // Scrolling to the last item brings the footer into view, and that is what asks the
        // activity for the next page.
        list.scrollToPosition(activity.mAdapter.getItemCount() - 1);
        idle();
    }

    private int demoMaxValue() throws Exception {
        return maxValueField().getInt(activity);
    }

    private void setDemoMaxValue(int value) throws Exception {
        maxValueField().setInt(activity, value);
    }

    private static Field maxValueField() throws Exception {
        // Looked up on each call. setAccessible opens the private field for both reads and writes.
        Field maxValue = DemoListActivity.class.getDeclaredField("maxValue");
        maxValue.setAccessible(true);
        return maxValue;
    }

    private static void idle() {
        // Runs only what is already due on the main looper and does not wait for other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
