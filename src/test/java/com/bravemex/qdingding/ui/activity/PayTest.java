/*
 * Covers paying the owed contract amount, starting from MyAccountActivity. It opens
 * ContractPayActivity, which checks the entered amount against the owed amount it loads;
 * PayWayActivity then hands the payment to WeChat or Alipay. setUp logs in and keeps the account's
 * controller, so tests can stop the account while paying and restart it to read the result dialog.
 * resultOnReturn waits for the static MyAccountActivity.WXPay_results to stop being 10 before that
 * restart. The WeChat answer comes from building WXPayEntryActivity with the intent the SDK
 * starts, its error code set through WXAPIFactory.setNextPayErrCode.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.waitFor;
import static com.bravemex.qdingding.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Paying the owed contract amount from my account: the amount is checked against what is owed, then
 * WeChat or Alipay pays it, and the account shows the result on return.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ApiServer server;
    /**
     * Kept as a controller so tests can pause, stop and restart the same account screen.
     */
    private ActivityController<MyAccountActivity> account;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        AppRun.logIn(server, "13800000001");
        account = Robolectric.buildActivity(MyAccountActivity.class).setup();
        // The contract number appearing shows the account's contracts have loaded before any test
        // presses pay.
        waitForText(account.get(), "HT2024001");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theAmountIsCheckedAgainstWhatIsOwed() {
        account.get().findViewById(R.id.pay).performClick();
        Intent open = shadowOf(account.get()).getNextStartedActivity();
        ContractPayActivity pay = Robolectric.buildActivity(ContractPayActivity.class, open).setup().get();
        // The owed amount loads from the server, and no amount can be checked until it shows.
        waitForText(pay, "1200.0");
        EditText amount = (EditText) pay.findViewById(R.id.mEd_price);

        // An empty field, 1200.5 (above the owed 1200.0) and a lone "." are all refused with
        // toasts, and none of them starts an activity.
        pay.findViewById(R.id.pay).performClick();
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        amount.setText("1200.5");
        pay.findViewById(R.id.pay).performClick();
        assertEquals("支付金额不能大于待付金额", ShadowToast.getTextOfLatestToast());
        amount.setText(".");
        pay.findViewById(R.id.pay).performClick();
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        // Exactly the owed amount passes, and the Price extra is written with one decimal: "1200"
        // becomes "1200.0".
        amount.setText("1200");
        pay.findViewById(R.id.pay).performClick();
        Intent way = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayWayActivity.class.getName(), way.getComponent().getClassName());
        assertEquals("1200.0", way.getStringExtra("Price"));
        waitForText(Robolectric.buildActivity(PayWayActivity.class, way).setup().get(), "1200.0");
    }

    /** Offline the owed amount can't load, so an amount can't be checked and nothing opens. */
    @Test
    public void withoutTheOwedAmountNothingOpens() {
        ConnectivityManager manager = (ConnectivityManager) account.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network leaves the app offline, so the owed amount never loads.
        shadowOf(manager).setActiveNetworkInfo(null);
        ContractPayActivity pay = Robolectric.buildActivity(ContractPayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.mEd_price)).setText("100");
        // Cleared so the asserted toast can only come from the click that follows.
        ShadowToast.reset();
        pay.findViewById(R.id.pay).performClick();
        assertEquals("获取未支付金额失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void weChatLeftUnpaidShowsAFailureAndPaidASuccess() {
        PayWayActivity way = payWay();
        // With no error code set first, the WeChat payment ends as a failure and the way screen
        // stays open.
        assertEquals("支付失败", wxPay(way));
        assertFalse(way.isFinishing());

        // Error code 0 makes the next WeChat answer a success, after which the way screen
        // finishes.
        WXAPIFactory.setNextPayErrCode(0);
        assertEquals("恭喜你，支付成功", wxPay(way));
        assertTrue(way.isFinishing());
    }

    @Test
    public void alipayLeftUnpaidShowsAFailure() {
        PayWayActivity way = payWay();
        way.findViewById(R.id.aliPay).performClick();
        assertEquals("支付失败", resultOnReturn());
        assertFalse(way.isFinishing());
    }

    private PayWayActivity payWay() {
        // The account is stopped as if hidden behind the pay screens, so resultOnReturn can
        // restart it as the user coming back.
        account.pause().stop();
        return Robolectric.buildActivity(PayWayActivity.class, new Intent().putExtra("Price", "100.0")).setup().get();
    }

    /** Pays in WeChat, which answers the app's WXPayEntryActivity; returns what the account then shows. */
    private String wxPay(PayWayActivity way) {
        way.findViewById(R.id.wxPay).performClick();
        // WeChat is started without blocking, so this peeks until the intent exists without
        // consuming it; the next line takes it.
        waitFor(() -> shadowOf(way).peekNextStartedActivity() != null);
        Intent answer = shadowOf(way).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity with WeChat's answer intent delivers the payment result to
        // the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        return resultOnReturn();
    }

    private String resultOnReturn() {
        // Waits until the result static is no longer 10, restarts the account to show the dialog
        // and stops it again, so a second call in one test starts from the same stopped state.
        waitFor(() -> MyAccountActivity.WXPay_results != 10);
        account.restart().start().resume();
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        account.pause().stop();
        return shown;
    }
}
