/*
 * Covers the main screen for a guest and for a logged-in member against the local API server. The
 * guest test writes the guest ids into preferences before building the activity. It then checks
 * the push alias, the data loaded at start, the first-run overlay, each tab's title and right
 * button, the login gate on the last tab, and pressing back twice to exit. The member test logs in
 * through the server and checks the unread badge, the header button on two tabs, and that logging
 * out from MyInfoActivity clears the push alias.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.logIn;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.widget.BadgeView;
import com.igexin.sdk.PushManager;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/** The main screen: its tabs and header, the first-run overlay, the guest gate, the badge and push. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void guestGoesThroughTabsOverlayLoginGateAndBackTwice() {
        // Guest ids must be in preferences before the activity is built, because the push alias is
        // already "0" right after setup.
        SmkConfig config = PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
        config.setString("USER_ID", "0");
        config.setString("CENTER_ID", "2");
        config.setString("STUDENT_ID", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0", PushManager.getInstance().getAlias());
        // Waits until the start-up download has stored the time slots, then checks the serials and
        // level list that came with it.
        waitFor(() -> !config.getString("TimeSlot", "").isEmpty());
        assertEquals("1NK,2CC,3YY", config.getString("Serial", ""));
        assertEquals("L1", main.getLevelList().get(0).getNAME());

        // On first run the shade covers the screen and the main layout stays hidden until the
        // overlay's button is pressed.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_shade).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.id_main).getVisibility());
        main.findViewById(R.id.id_know).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_main).getVisibility());

        TabLayout tabs = (TabLayout) main.findViewById(R.id.mainTablayout);
        // These are the expected toolbar titles and right-button visibility for tabs 0 to 3 as a
        // guest; only the first tab shows the right button.
        String[] titles = {"", "课程", "活动", "发现"};
        boolean[] rightButton = {true, false, false, false};
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).select();
            // Waiting on a condition that is already true still gives queued work a turn before
            // the toolbar is read.
            waitFor(() -> true);
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
            assertEquals(rightButton[i], main.findViewById(R.id.layout_right).isShown() && main.findViewById(R.id.toolbar_right).isShown());
        }
        // The last tab's custom view is clicked rather than the tab being selected. For a guest
        // this shows a toast, starts LoginActivity and leaves the pager on tab 3.
        tabs.getTabAt(4).getCustomView().performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, main.getPosition());

        // The first back press only warns with a toast; the second one finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        // The overlay shows only once, so a second build goes straight to the main layout.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.view_shade).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.id_main).getVisibility());
    }

    @Test
    public void memberSeesBadgeAndCalendarAndLogoutUnbindsPush() {
        logIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        // For a member, the push alias is the logged-in user id.
        assertEquals("1", PushManager.getInstance().getAlias());
        BadgeView badge = main.getBadgeView();
        // The badge text arrives asynchronously. The seeded count is 2, and opening the message
        // centre from the header hides the badge.
        waitFor(() -> badge.getText().length() > 0);
        assertEquals("2", badge.getText().toString());
        assertTrue(badge.isShown());
        main.findViewById(R.id.layout_right).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(badge.isShown());

        ((TabLayout) main.findViewById(R.id.mainTablayout)).getTabAt(1).select();
        waitFor(() -> true);
        assertEquals("课程", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // On the course tab a member sees the right button, which opens the calendar with
        // calendarType 1.
        assertTrue(main.findViewById(R.id.toolbar_right).isShown());
        main.findViewById(R.id.layout_right).performClick();
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(1, calendar.getIntExtra("calendarType", 0));

        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.exitLogin).performClick();
        // Logging out clears the push alias, so getAlias returns null.
        assertNull(PushManager.getInstance().getAlias());
    }
}
