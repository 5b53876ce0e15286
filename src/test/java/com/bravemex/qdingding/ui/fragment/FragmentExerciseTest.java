/*
 * Tests the 活动 tab, FragmentExercise on the third page of MainActivity's ViewPager, against
 * ApiServer on a tall screen. openTab builds MainActivity, taps id_know, switches to page 2 and
 * waits for the fragment's view, and by default for rows beyond the header and end line. row turns
 * a data index into the adapter position after the header, and idles the main looper first so
 * pending layout is finished. Network answers are awaited with waitFor. The offline test reads the
 * banner that DBUtil stored while the server was still running.
 */
package com.bravemex.qdingding.ui.fragment;

import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.ActivitiDetailWebViewActivity;
import com.bravemex.qdingding.ui.activity.LoginActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Tab 活动 (FragmentExercise): the banner and the activities of the centre with each row's state,
 * collecting from a row, the details' changes coming back to the list, the cached banner offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FragmentExerciseTest {
    private ApiServer server;
    /**
     * The controller of the latest MainActivity built by openTab. exercise, list and row all read
     * through it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        // The offline test stops the server itself and clears this field, so it may be null here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void browseShowsBannerAndRowsWithTheirState() {
        AppRun.logIn(server, "13800000001");
        View tab = openTab();
        // The banner and the list load separately. Two banner pages are awaited before the list is
        // checked.
        waitFor(() -> bannerPages(tab) == 2);
        assertEquals(5, list().getAdapter().getItemCount()); // header, three rows, the end of the list
        assertTrue(texts(tab).containsAll(java.util.Arrays.asList("周末农场采摘", "亲子运动会", "13", "绘本故事会", "没有更多了")));

        // Clicking row 1 starts the details for a result, with the row's id, collect and enroll
        // states, and count as extras.
        row(1).findViewById(R.id.rl_item).performClick();
        Intent details = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(ActivitiDetailWebViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("activityId"));
        assertEquals("collected", details.getStringExtra("collectState"));
        assertEquals("passed", details.getStringExtra("enrollState"));
        assertEquals("13", details.getStringExtra("collectNumber"));
    }

    @Test
    public void likeButtonCollectsAndUncollectsAndSendsGuestsToLogIn() {
        // Without a login, the heart shows the login prompt and opens LoginActivity.
        openTab();
        row(0).findViewById(R.id.ima_collection).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        AppRun.logIn(server, "13800000001");
        // After logging in, a new MainActivity is built. Row 2's count rises from 8 to 9 on
        // collect and drops back on uncollect.
        openTab();
        row(2).findViewById(R.id.ima_collection).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9", ((TextView) row(2).findViewById(R.id.tv_count)).getText().toString());
        row(2).findViewById(R.id.ima_collection).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8", ((TextView) row(2).findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void changesMadeInDetailsComeBackToTheRow() {
        AppRun.logIn(server, "13800000001");
        openTab();
        row(1).findViewById(R.id.rl_item).performClick();
        Intent details = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, details).setup().get();
        AppRun.waitForText(detail, "取消收藏");
        detail.findViewById(R.id.collection).performClick();
        AppRun.waitForText(detail, "我要收藏");
        // The back key is what makes the details screen set its result intent with the changed
        // state.
        detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        View shown = row(1);
        // The details' result is delivered with code 200.
        shadowOf(controller.get()).receiveResult(details, 200, shadowOf(detail).getResultIntent());
        // Taps that come before the changed list is laid out again reach no row.
        shown.findViewById(R.id.ima_collection).performClick();
        shown.findViewById(R.id.rl_item).performClick();
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivityForResult());
        // Idling lays out the changed list. Row 1 then shows 12, one below its earlier 13, after
        // the uncollect made in the details.
        idle();

        assertEquals("12", ((TextView) row(1).findViewById(R.id.tv_count)).getText().toString());
        // The row now counts as not collected, so its heart collects again.
        row(1).findViewById(R.id.ima_collection).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineTheBannerComesFromTheCache() throws Exception {
        AppRun.logIn(server, "13800000001");
        View tab = openTab();
        waitFor(() -> bannerPages(tab) == 2);
        // The first MainActivity is destroyed, then the test waits until two banner rows are
        // stored under activityScrollImage for "1".
        controller.pause().stop().destroy();
        waitFor(() -> com.bravemex.qdingding.utils.db.DBUtil.getListByApi("activityScrollImage", "1",
                com.bravemex.qdingding.http.entity.ActivityShullingHttpObj.class).size() == 2);

        server.stop();
        // Cleared so tearDown does not stop the server a second time.
        server = null;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline no rows are expected, so only the banner pages, read from the cache, are
        // awaited.
        View offline = openTab(false);
        waitFor(() -> bannerPages(offline) == 2);
    }

    /** A like tapped just before leaving the app: its answer comes to a tab that is gone. */
    @Test
    public void aLikeAnsweredAfterLeavingIsDropped() {
        AppRun.logIn(server, "13800000001");
        openTab();
        row(2).findViewById(R.id.ima_collection).performClick();
        // The activity is destroyed right after the tap. No toast within 3 seconds means the late
        // answer was dropped.
        controller.pause().stop().destroy();
        AppRun.waitMillis(3000);
        assertNull(ShadowToast.getLatestToast());
    }

    /** A server error on the activities ends the tab's loading and shows the server's message. */
    @Test
    public void aServerErrorEndsTheLoading() throws Exception {
        server.stop();
        // The server is seeded with the first activity's enrolls set to JSON null. The tab's
        // request then ends with the server-error toast and a hidden progress bar.
        server = AppRun.startServer("activities-error", seed -> seed.getAsJsonArray("activities").get(0).getAsJsonObject()
                .add("enrolls", com.google.gson.JsonNull.INSTANCE));
        AppRun.logIn(server, "13800000001");
        View tab = openTab(false);
        waitFor(() -> tab.findViewById(R.id.empty_progressbar).getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器出错了"));
    }

    private View openTab() {
        return openTab(true);
    }

    private View openTab(boolean rows) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Index 2 is the third page of the main ViewPager.
        controller.get().findViewById(R.id.id_know).performClick();
        ((ViewPager) controller.get().findViewById(R.id.mainViewPager)).setCurrentItem(2);
        // With rows true, more than two items means at least one data row besides the header and
        // the end line.
        waitFor(() -> exercise() != null && exercise().getView() != null && (!rows || list().getAdapter().getItemCount() > 2));
        return exercise().getView();
    }

    private FragmentExercise exercise() {
        return AppRun.fragment(controller.get(), FragmentExercise.class);
    }

    private static int bannerPages(View tab) {
        // The banner's ViewPager is the first child of convenientBanner. No adapter counts as zero
        // pages.
        ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.convenientBanner)).getChildAt(0);
        return banner.getAdapter() == null ? 0 : banner.getAdapter().getCount();
    }

    private RecyclerView list() {
        return (RecyclerView) exercise().getView().findViewById(R.id.list_recyclerview);
    }

    /** The view of the row at a data index (the header comes first). */
    private View row(int index) {
        idle();
        // Adds 1 for the header. findViewHolderForAdapterPosition returns null for rows that are
        // not laid out, hence the idle first.
        return list().findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static void idle() {
        // Runs everything queued on the main looper, including posted layout passes.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
