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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.MessageItemHttpObj;
import com.bravemex.qdingding.ui.widget.BadgeView;
import com.bravemex.qdingding.utils.db.DBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.ApiServer;

/**
 * The message centre: from the home header with its unread badge or the personal centre, the user's messages and,
 * offline, the cached ones; the tabbed centre whose all, unread and read tabs each get their own list.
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
        waitFor(() -> badge.isShown() && "2".contentEquals(badge.getText()));

        main.findViewById(R.id.layout_right).performClick();
        assertFalse(badge.isShown());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity2.class.getName(), open.getComponent().getClassName());
        ActivityController<MessageCenterActivity2> online = Robolectric.buildActivity(MessageCenterActivity2.class, open).setup();
        waitForText(online.get(), "欢迎加入");
        List<String> shown = texts(online.get().getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("消息中心", "课程提醒", "乐乐下周一有课，请准时到达。", "积分到账")));
        online.pause().stop().destroy();
        waitFor(() -> DBUtil.getListByApi("all_myMessage", "1", MessageItemHttpObj.class).size() == 3);
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(4);
        waitFor(() -> main.findViewById(R.id.my_message) != null);
        main.findViewById(R.id.my_message).performClick();
        assertEquals(MessageCenterActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MessageCenterActivity2 offline = Robolectric.buildActivity(MessageCenterActivity2.class, open).setup().get();
        waitForText(offline, "欢迎加入");
        assertEquals(shown, texts(offline.getWindow().getDecorView()));

        offline.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(offline.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToLogIn() {
        MessageCenterActivity2 centre = Robolectric.buildActivity(MessageCenterActivity2.class).setup().get();
        assertTrue(centre.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabGetsItsOwnMessages() {
        AppRun.logIn(server, "13800000001");
        Intent intent = new Intent().putExtra("index", 2);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        waitForText(centre, "欢迎加入");
        assertFalse(texts(centre.getWindow().getDecorView()).contains("积分到账"));

        tab(centre, 1);
        waitForText(centre, "积分到账");
        assertTrue(texts(centre.getWindow().getDecorView()).containsAll(List.of("课程提醒", "积分到账")));
        assertFalse(texts(centre.getWindow().getDecorView()).contains("欢迎加入"));

        tab(centre, 0);
        waitFor(() -> texts(centre.getWindow().getDecorView()).containsAll(List.of("欢迎加入", "课程提醒", "积分到账")));

        // Back on the read tab, a pull reloads it: the messages just seen are read now.
        tab(centre, 2);
        centre.onRefresh();
        waitFor(() -> texts(centre.getWindow().getDecorView()).containsAll(List.of("欢迎加入", "课程提醒", "积分到账")));
    }

    private static void tab(MessageCenterActivity centre, int index) {
        ((RadioGroup) centre.findViewById(R.id.radioGroup)).getChildAt(index).performClick();
        AppRun.waitFor(() -> true);
    }
}
