/*
 * Tests the message centre against the local API server, reaching it from the home header, from
 * the personal centre, or by building it directly. Tests that need other data stop the default
 * server and start one from a modified seed, storing it in the field so @After stops it. Lists are
 * read straight from each tab fragment's RecyclerView adapter through titles, and tab switches go
 * through tab, which clicks a child of the radio group. The screens run at a height of 960dp.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static com.bravemex.qdingding.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.http.entity.MessageItemHttpObj;
import com.bravemex.qdingding.ui.fragment.message.Fragment_RBall;
import com.bravemex.qdingding.ui.fragment.message.Fragment_RBread;
import com.bravemex.qdingding.ui.fragment.message.Fragment_RBunread;
import com.bravemex.qdingding.ui.widget.BadgeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bravemex.qdingding.utils.db.DBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import server.ApiServer;

/**
 * The tabbed message centre, from the home header with its unread badge or the personal centre: the user's messages
 * and, offline, the cached ones; the all, unread and read tabs each get their own list, and page on after a pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h960dp")
public class MessageCenterTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void homeHeaderOpensTheMessagesAndOfflineShowsTheCachedOnes() {
        AppRun.logIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        BadgeView badge = main.getBadgeView();
        // Before the header is tapped, the badge shows the seeded unread count of 2.
        waitFor(() -> badge.isShown() && "2".contentEquals(badge.getText()));

        main.findViewById(R.id.layout_right).performClick();
        assertFalse(badge.isShown());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        // The activity is kept as a controller so the online screen can be paused, stopped and
        // destroyed. The test then waits for the three messages to be cached under "all_myMessage"
        // for user "1".
        ActivityController<MessageCenterActivity> online = Robolectric.buildActivity(MessageCenterActivity.class, open).setup();
        waitForText(online.get(), "欢迎加入");
        List<String> shown = texts(online.get().getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("消息中心", "课程提醒", "乐乐下周一有课，请准时到达。", "积分到账")));
        online.pause().stop().destroy();
        waitFor(() -> DBUtil.getListByApi("all_myMessage", "1", MessageItemHttpObj.class).size() == 3);

        // With no active network the screen has to render from the cache. It must produce exactly
        // the online texts, in the same order.
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MessageCenterActivity offline = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
        waitForText(offline, "欢迎加入");
        assertEquals(shown, texts(offline.getWindow().getDecorView()));

        // Back from the message centre finishes it and starts MainActivity.
        offline.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(offline.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToLogIn() {
        // Without a login the screen finishes at once and starts LoginActivity.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertTrue(centre.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * From the personal centre's row, with twelve more unread messages than the seed: the all tab's first page marks
     * ten read, so the unread and read tabs each get their own, a pull on 未读 too; a pull on 全部, then scrolling, lists all fifteen.
     */
    @Test
    public void eachTabGetsItsOwnMessagesAndAPullKeepsPaging() throws Exception {
        server.stop();
        // Adds twelve unread messages for user 1, titled 通知1 to 通知12 and dated 31 to 42 days back.
        // They therefore sort after the three seed messages, oldest last.
        server = AppRun.startServer("messages", seed -> {
            for (int i = 1; i <= 12; i++) {
                seed.getAsJsonArray("messages").add(JsonParser.parseString("{\"user\":\"1\",\"title\":\"通知" + i
                        + "\",\"content\":\"第" + i + "条\",\"type\":\"1\",\"days\":" + (-30 - i) + "}"));
            }
        });
        AppRun.logIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(4);
        waitFor(() -> main.findViewById(R.id.my_message) != null);
        main.findViewById(R.id.my_message).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
        // The all tab's first page has ten rows: the three seed messages, then 通知1 to 通知7.
        waitFor(() -> titles(centre, Fragment_RBall.class).size() == 10);
        assertEquals(List.of("课程提醒", "积分到账", "欢迎加入"), titles(centre, Fragment_RBall.class).subList(0, 3));

        // Of the fifteen messages, the ten shown on the first page are marked read. That leaves
        // 通知8 to 通知12, five messages, for the unread tab, while the read tab's ten end with 通知7.
        tab(centre, 1);
        waitFor(() -> titles(centre, Fragment_RBunread.class).size() == 5);
        assertEquals(List.of("通知8", "通知9", "通知10", "通知11", "通知12"), titles(centre, Fragment_RBunread.class));
        tab(centre, 2);
        waitFor(() -> titles(centre, Fragment_RBread.class).size() == 10);
        assertEquals("通知7", titles(centre, Fragment_RBread.class).get(9));
        tab(centre, 1);
        // A pull on the unread tab refreshes only that tab. mState returning to STATE_NONE marks
        // the end of the refresh, and a read seed message must not reappear in the list.
        centre.onRefresh();
        waitFor(() -> centre.mState == MessageCenterActivity.STATE_NONE);
        assertFalse(titles(centre, Fragment_RBunread.class).contains("课程提醒"));

        tab(centre, 0);
        centre.onRefresh();
        waitFor(() -> centre.mState == MessageCenterActivity.STATE_NONE);
        // After a pull on the all tab, scrolling to the end brings the second page. All fifteen
        // titles must be unique, with 通知12 last.
        RecyclerView list = (RecyclerView) AppRun.fragment(centre, Fragment_RBall.class).getView().findViewById(R.id.list_recyclerview);
        waitFor(() -> {
            // Scrolls again on every check, because each new page moves the last position, until
            // the footer reads "没有更多了".
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains("没有更多了");
        });
        List<String> all = titles(centre, Fragment_RBall.class);
        assertEquals(15, all.size());
        assertEquals(15, new HashSet<>(all).size());
        assertEquals("通知12", all.get(14));
    }

    /**
     * The read tab after a pull that finds no messages left shows none, and a retry from its empty
     * mask that fails ends its loading and shows the network failure.
     */
    @Test
    public void readTabTakesAnEmptyPullAndAFailedRetry() throws Exception {
        AppRun.logIn(server, "13800000001");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // The default seed holds three messages for this user, and all three are read once listed.
        waitFor(() -> titles(centre, Fragment_RBall.class).size() == 3);
        tab(centre, 2);
        waitFor(() -> titles(centre, Fragment_RBread.class).size() == 3);

        server.stop();
        // The swapped server has no messages, so the pull returns an empty list and the read tab
        // must end up empty.
        server = AppRun.startServer("no-messages", seed -> seed.add("messages", new JsonArray()));
        centre.onRefresh();
        waitFor(() -> centre.mState == MessageCenterActivity.STATE_NONE);
        // A further pass after the state reset lets the emptied list settle before it is read.
        AppRun.waitFor(() -> true);
        assertTrue(titles(centre, Fragment_RBread.class).isEmpty());

        // With the server down, a retry from the empty mask fails. Loading ends, the progress bar
        // is gone and the failure image shows.
        server.stop();
        View read = AppRun.fragment(centre, Fragment_RBread.class).getView();
        read.findViewById(R.id.emptyLayout).performClick();
        waitFor(() -> read.findViewById(R.id.empty_progressbar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, read.findViewById(R.id.empty_nodata_image).getVisibility());
        // Restarted so that the field holds a running server again for @After.
        server = ApiServer.start();
    }

    /** A retry on the read tab answered with a server error after the user left: the answer comes to a tab that is gone. */
    @Test
    public void anErrorAnsweredAfterLeavingIsDropped() throws Exception {
        server.stop();
        // The seed's first message loses its user field, which makes the message requests end in a
        // server error.
        server = AppRun.startServer("messages-error", seed -> seed.getAsJsonArray("messages").get(0).getAsJsonObject().remove("user"));
        AppRun.logIn(server, "13800000001");
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        tab(controller.get(), 2);
        View read = AppRun.fragment(controller.get(), Fragment_RBread.class).getView();
        waitFor(() -> read.findViewById(R.id.empty_nodata_image).getVisibility() == View.VISIBLE);

        // The retry is sent and the activity destroyed before any reply arrives. The three-second
        // wait lets the late error come in, and the test passes if nothing throws.
        read.findViewById(R.id.emptyLayout).performClick();
        controller.pause().stop().destroy();
        AppRun.waitMillis(3000);
    }

    /** The titles a tab's list holds, in order. */
    private static List<String> titles(MessageCenterActivity centre, Class<? extends Fragment> type) {
        // Returns an empty list while the tab's fragment or its view does not exist yet, so
        // waitFor can poll it before the tab is opened. Otherwise every adapter item is read as a
        // MessageItemHttpObj.
        List<String> out = new ArrayList<>();
        Fragment tab = AppRun.fragment(centre, type);
        if (tab != null && tab.getView() != null) {
            RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.list_recyclerview);
            for (Object message : ((BaseListAdapter<?>) list.getAdapter()).getData()) {
                out.add(((MessageItemHttpObj) message).getTitle());
            }
        }
        return out;
    }

    /**
     * Index 0 is the all tab, 1 the unread tab and 2 the read tab. After the click, queued work
     * gets a turn before the test reads anything.
     */
    private static void tab(MessageCenterActivity centre, int index) {
        ((RadioGroup) centre.findViewById(R.id.radioGroup)).getChildAt(index).performClick();
        AppRun.waitFor(() -> true);
    }
}
