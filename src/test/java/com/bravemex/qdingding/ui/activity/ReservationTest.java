/*
 * Runs the booking flow under Robolectric against an ApiServer started for each test, with the
 * same member logged in before each one. Activities are built through start, which records their
 * controllers so tearDown can end them before the server stops. No screen is launched by the
 * platform: the intent a screen asked to start for a result builds the next activity, and that
 * activity's result code and intent are handed back with receiveResult. pickCoupon is shared by
 * both tests and leaves the booking screen as if the coupon picker had just returned.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * Booking a course from its details with a coupon chosen on MyCouponActivity, and the
 * price tap that shows what the booking cost with its coupon. Course 93 is next week's 积木搭建
 * (¥200, nobody booked); 乐乐 (13800000001) is a member (会员立减 ¥10) with two usable coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    private ApiServer server;
    /**
     * Controllers of every activity built by start. Only these are closed in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        AppRun.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        // Each screen goes through pause, stop and destroy in lifecycle order, and the server is
        // stopped only after all of them.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so the returned screen is
        // already visible and laid out.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static List<String> texts(Activity activity) {
        // Reads every text under the window's decor view, not only the content view.
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    /** Opens the coupon picker from the booking screen, ticks the first coupon or "不使用优惠券", confirms, and hands the result back. */
    private void pickCoupon(ReservationActivity booking, boolean none) {
        booking.findViewById(R.id.right_coupon).performClick();
        // The picker's start is only recorded. Its request intent builds MyCouponActivity and is
        // later used to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(booking).getNextStartedActivityForResult();
        // The request must carry state 2, or the test fails before the picker is built.
        assertEquals(2, request.intent.getIntExtra("state", 0));
        MyCouponActivity coupons = start(MyCouponActivity.class, request.intent);
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.list_recyclerview);
        // Coupons load asynchronously, so the test waits until a row's check box exists before
        // reading texts.
        AppRun.waitFor(() -> list.findViewById(R.id.CustomCheckBox) != null);
        assertTrue(texts(coupons).contains("20元课程券"));
        // findViewById returns the first match in the tree, so false ticks the first coupon row
        // and true ticks the IsCheckBox view.
        coupons.findViewById(none ? R.id.IsCheckBox : R.id.CustomCheckBox).performClick();
        coupons.findViewById(R.id.determine).performClick();
        // Delivers the picker's result code and intent to the booking screen under the original
        // request, as a return from the picker would.
        shadowOf(booking).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    @Test
    public void bookWithACouponThenTapThePrice() {
        CourseDetailsActivity details = start(CourseDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseDetailsActivity.class).putExtra("type", "0").putExtra("courseId", "93"));
        // Waiting for the book button text ensures the details have loaded before the click.
        AppRun.waitForText(details, "立即预约");
        details.findViewById(R.id.reservation).performClick();
        // This request is kept because the booking screen's result is later returned to the
        // details through it.
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        ReservationActivity booking = start(ReservationActivity.class, request.intent);
        // 200 less the 10 member discount is 190. Seeing ¥190.0 marks the price section as loaded.
        AppRun.waitForText(booking, "¥190.0");
        List<String> shown = texts(booking);
        for (String text : new String[]{"已有0人预约", "¥200.0", "会员立减", "-10.0", "2张可用", "课程开始前24小时以上可以取消预约"}) {
            // The message carries the full list of shown texts, so a failure says what was on
            // screen.
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        pickCoupon(booking, false);
        // With the 20 coupon the price is 200 − 10 − 20 = 170.
        AppRun.waitForText(booking, "¥170.0");
        assertTrue(texts(booking).contains("20元课程券"));
        booking.findViewById(R.id.determine).performClick();
        // Confirming books through the server. The toast is read only once the screen is
        // finishing.
        AppRun.waitFor(() -> booking.isFinishing());
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        // Returning the booking's result makes the details show the booked label and set
        // courseSelectionState to 1.
        shadowOf(details).receiveResult(request.intent, shadowOf(booking).getResultCode(), shadowOf(booking).getResultIntent());
        AppRun.waitForText(details, "已预约");
        assertEquals(1, details.courseSelectionState);

        // On a booked course, the price view opens ReservationActivity showing the coupon and
        // ¥170.0, with the confirm and coupon controls hidden.
        details.findViewById(R.id.moneyAfter).performClick();
        ReservationActivity price = start(ReservationActivity.class, shadowOf(details).getNextStartedActivityForResult().intent);
        AppRun.waitForText(price, "20元课程券");
        assertTrue(texts(price).contains("¥170.0"));
        assertFalse(price.findViewById(R.id.determine).isShown());
        assertFalse(price.findViewById(R.id.right_coupon).isShown());
    }

    @Test
    public void dropTheChosenCoupon() {
        // Builds the booking intent directly, with moneyAfter false, instead of going through the
        // details screen.
        ReservationActivity booking = start(ReservationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReservationActivity.class).putExtra("moneyAfter", false).putExtra("courseId", "93").putExtra("type", "0"));
        AppRun.waitForText(booking, "¥190.0");
        pickCoupon(booking, false);
        AppRun.waitForText(booking, "¥170.0");
        // Picking "none" removes the coupon. The price returns to 190, both coupons count as
        // usable again, and the static couponId is reset to an empty string.
        pickCoupon(booking, true);
        AppRun.waitForText(booking, "¥190.0");
        assertTrue(texts(booking).contains("2张可用"));
        assertEquals("", ReservationActivity.couponId);
    }
}
