/*
 * Checks the 我的 tab of MainActivity after a log-in: the account values it shows, the activity and
 * extras each row starts, and that a reload answered after the screen turns leaves the new page
 * intact. Each test logs in, builds the activity, dismisses the intro, selects tab index 4 and
 * waits until my() finds FragmentMy. assertOpens pops the next started intent from the shadow
 * activity, so rows are clicked and checked one at a time, each against the intent it alone
 * started.
 */
package com.bravemex.qdingding.ui.fragment;

import static com.bravemex.qdingding.AppRun.logIn;
import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.DiscountActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.activity.MessageCenterActivity;
import com.bravemex.qdingding.ui.activity.MyAccountActivity;
import com.bravemex.qdingding.ui.activity.MyCouponActivity;
import com.bravemex.qdingding.ui.activity.MyInfoActivity;
import com.bravemex.qdingding.ui.activity.WebViewActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;

/** The personal centre, tab 我的: the account from myApp/personalCenter, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyTest {
    /**
     * One server per test, started in setUp and stopped in tearDown.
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
    public void showsTheAccountAndOpensEachRow() {
        logIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        ((TabLayout) main.findViewById(R.id.mainTablayout)).getTabAt(4).select();
        // my() can return null until the tab's fragment is attached, so the wait comes before
        // getView.
        waitFor(() -> my(main) != null);
        View page = my(main).getView();
        // The nickname appearing marks the account answer as applied; the assertions below read
        // one snapshot taken after that.
        waitFor(() -> texts(page).contains("乐乐妈妈"));
        List<String> shown = texts(page);
        // The whole list of texts is the failure message, so a missing value shows what was there
        // instead.
        assertTrue(shown.toString(), shown.contains("13800000001"));
        assertTrue(shown.toString(), shown.contains("¥2000.0"));
        assertTrue(shown.toString(), shown.contains("金卡会员"));
        // Any text equal to "2" passes; the expected one is the unread count on the badge.
        assertTrue(shown.toString(), shown.contains("2")); // the unread messages' badge

        assertOpens(main, page, R.id.my_message, MessageCenterActivity.class);
        assertOpens(main, page, R.id.my_account, MyAccountActivity.class);
        assertOpens(main, page, R.id.my_discount, DiscountActivity.class);
        assertOpens(main, page, R.id.my_info, MyInfoActivity.class);
        // getIntExtra defaults to 0 here, so a missing state extra fails just as a wrong one does.
        assertEquals(1, assertOpens(main, page, R.id.my_coupon, MyCouponActivity.class).getIntExtra("state", 0));
        Intent rules = assertOpens(main, page, R.id.my_rule_policy, WebViewActivity.class);
        assertEquals("规则政策", rules.getStringExtra("title"));
        // Only the end of the url is checked, so the host part may vary.
        assertTrue(rules.getStringExtra("url").endsWith("/policy.html"));
    }

    /** The account reloaded from the balance while the screen turns: the answer comes to the page it replaced. */
    @Test
    public void accountAnsweredAfterTheScreenTurnedIsDropped() {
        logIn(server, "13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.id_know).performClick();
        ((TabLayout) controller.get().findViewById(R.id.mainTablayout)).getTabAt(4).select();
        waitFor(() -> my(controller.get()) != null && texts(my(controller.get()).getView()).contains("乐乐妈妈"));

        // The balance click starts a reload of the account; recreate follows at once, so the
        // answer lands after the first activity is gone.
        my(controller.get()).getView().findViewById(R.id.layout_balance).performClick();
        controller.recreate();
        // Gives the reply time to arrive before the recreated page is checked to still show the
        // account.
        AppRun.waitMillis(3000);
        assertTrue(texts(my(controller.get()).getView()).contains("乐乐妈妈"));
    }

    private static Intent assertOpens(MainActivity main, View page, int row, Class<?> screen) {
        page.findViewById(row).performClick();
        // Each call consumes one started intent; a click that starts nothing returns null and the
        // getComponent call fails the test.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static Fragment my(MainActivity main) {
        return AppRun.fragment(main, FragmentMy.class);
    }
}
