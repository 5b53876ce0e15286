/*
 * Opens the discount and coupon screens as a logged-in member and checks the texts they show. Both
 * screens are reached through the intents that personal-centre entries produce, and each test
 * asserts that intent before building the activity from it. A third test builds the coupon screen
 * from a hand-made intent that also carries a count.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import server.ApiServer;

/** Discounts and privileges, and my coupons, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h960dp")
public class DiscountsAndCouponsTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        // Every test here runs as the same logged-in member, so login happens once per test in
        // setup.
        AppRun.logIn(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void discountsShowTheMembersDiscountsAndLeaveCount() {
        // The intent comes from the personal centre entry, so the assertion ties that entry to
        // this activity.
        Intent open = MyAccountTest.fromPersonalCentre(R.id.my_discount);
        assertEquals(DiscountActivity.class.getName(), open.getComponent().getClassName());
        Activity discounts = Robolectric.buildActivity(DiscountActivity.class, open).setup().get();
        waitForText(discounts, "会员立减");
        List<String> shown = texts(discounts.getWindow().getDecorView());
        // The error message prints every shown text.
        assertTrue(shown.toString(), shown.containsAll(List.of("优惠特权", "每节课立减10元", "3次")));
    }

    @Test
    public void myCouponsListTheValidOnes() {
        Intent open = MyAccountTest.fromPersonalCentre(R.id.my_coupon);
        // The coupon entry passes state 1.
        assertEquals(1, open.getIntExtra("state", 0));
        Activity coupons = Robolectric.buildActivity(MyCouponActivity.class, open).setup().get();
        waitForText(coupons, "10元通用券");
        List<String> shown = texts(coupons.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("我的优惠券", "20元课程券", "预约课程时抵扣20元", "全部中心")));
        // This coupon title must not be listed.
        assertFalse(shown.contains("15元课程券"));
    }

    /** My coupons given a count: they have no count header, and open all the same. */
    @Test
    public void myCouponsGivenACountOpen() {
        // Extras only, no component: the activity is built directly with state 1 and a count of 2.
        Intent open = new Intent().putExtra("state", 1).putExtra("number", 2);
        Activity coupons = Robolectric.buildActivity(MyCouponActivity.class, open).setup().get();
        waitForText(coupons, "10元通用券");
    }
}
