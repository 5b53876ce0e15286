/*
 * Drives the two personal activity lists in Robolectric against an ApiServer that is started
 * before each test and stopped after it, so every test begins from the server's seed. Guests are
 * checked only for the redirect to login. The logged-in tests open the first row for a result and
 * act in ActivitiDetailWebViewActivity. They then hand its result intent back to the list with
 * receiveResult and idle the main looper before checking that the row is gone. The paging test
 * swaps in a server seeded with extra collections and scrolls until the adapter holds them all.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static com.bravemex.qdingding.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.ApiServer;

/** 我的收藏 and 我的报名: the user's collected and enrolled activities, behind the login gate. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityListsTest {
    /**
     * Replaced inside scrollingShowsEveryCollectedActivity, so tearDown always stops whichever
     * server is current at the end.
     */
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
    public void guestsAreSentToLogIn() {
        // Both screens share the gate: no logIn call precedes this loop, so setup alone must start
        // LoginActivity and leave the screen finishing.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MyCollectionActivity.class, MyEnrolledActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    /** In its details the activity is uncollected and its enrolment cancelled: it leaves the list. */
    @Test
    public void myCollectionListsCollectedActivitiesAndDropsOneUncollectedInItsDetails() {
        AppRun.logIn(server, "13800000001");
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitForText(mine, "亲子运动会");
        assertTrue(texts(mine.getWindow().getDecorView()).contains("我的收藏"));

        // openRow clicks adapter position 0 and returns the for-result launch; 200 is the request
        // code the list uses, and receiveResult below answers with the same code.
        ShadowActivity.IntentForResult opened = openRow(mine);
        assertEquals(200, opened.requestCode);
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, opened.intent).setup().get();
        waitForText(detail, "取消收藏");
        // Uncollecting flips the button to 我要收藏, then the enrol click flips to 我要报名, so both ties
        // to the activity are undone before going back.
        detail.findViewById(R.id.collection).performClick();
        waitForText(detail, "我要收藏");
        detail.findViewById(R.id.enroll).performClick();
        waitForText(detail, "我要报名");
        // Back goes through onKeyDown so the detail screen's own back handling runs and sets the
        // result intent read on the next line.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(mine).receiveResult(opened.intent, 200, shadowOf(detail).getResultIntent());
        // Idling the main looper lets work posted on receipt of the result run before the list's
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(mine.getWindow().getDecorView()).contains("亲子运动会"));
    }

    /** Twelve more collected activities than the seed: scrolling brings page 2. */
    @Test
    public void scrollingShowsEveryCollectedActivity() throws Exception {
        server.stop();
        // The seed gains activities with ids 5 to 16, twelve in all, each listing collector "1"
        // and collectBase 1; with the seed's own collected activity the list should reach 13.
        server = AppRun.startServer("collections", seed -> {
            for (int i = 5; i <= 16; i++) {
                seed.getAsJsonArray("activities").add(JsonParser.parseString("{\"id\":\"" + i + "\",\"name\":\"活动" + i
                        + "\",\"address\":\"海淀中心\",\"activityType\":\"运动\",\"image\":\"activity/demo/1.jpg\",\"center\":\"2\",\"days\":" + i + ",\"collectBase\":1,\"collectors\":[\"1\"]}"));
            }
        });
        AppRun.logIn(server, "13800000001");
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.list_recyclerview);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) list.getAdapter();
        // Only the first page of 10 is loaded before any scrolling.
        waitFor(() -> rows.getContentItemCount() == 10);
        // Each poll scrolls to the last adapter position, which getItemCount counts beyond the
        // content rows, until 10 + 3 = 13 content rows are present.
        waitFor(() -> {
            list.scrollToPosition(rows.getItemCount() - 1);
            return rows.getContentItemCount() == 13;
        });
    }

    @Test
    public void myEnrolmentsListActivitiesWithTheirReviewState() {
        AppRun.logIn(server, "13800000001");
        MyEnrolledActivity mine = Robolectric.buildActivity(MyEnrolledActivity.class).setup().get();
        waitForText(mine, "亲子运动会");
        assertTrue(texts(mine.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("我的报名", "已通过")));
        ShadowActivity.IntentForResult opened = openRow(mine);
        // The first row carries its activity's id in the activityId extra, "1" for the seeded
        // enrolment.
        assertEquals("1", opened.intent.getStringExtra("activityId"));

        // The enrolment cancelled in the details drops its row; a tap before the list is laid out
        // again opens nothing.
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, opened.intent).setup().get();
        waitForText(detail, "取消报名");
        detail.findViewById(R.id.enroll).performClick();
        waitForText(detail, "我要报名");
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The row view is captured before the result arrives, so the click below hits the view
        // still bound to the cancelled enrolment.
        View row = ((RecyclerView) mine.findViewById(R.id.list_recyclerview)).findViewHolderForAdapterPosition(0).itemView;
        shadowOf(mine).receiveResult(opened.intent, 200, shadowOf(detail).getResultIntent());
        // The tap comes before the looper is idled, while the stale row is still on screen; the
        // null check proves it starts no details screen.
        row.performClick();
        assertEquals(null, shadowOf(mine).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(mine.getWindow().getDecorView()).contains("亲子运动会"));
    }

    /**
     * Rows come from the server, so this polls until position 0 has a bound view holder; it
     * returns what the shadow recorded, null if the click launched nothing.
     */
    private static ShadowActivity.IntentForResult openRow(Activity list) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list_recyclerview);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(list).getNextStartedActivityForResult();
    }
}
