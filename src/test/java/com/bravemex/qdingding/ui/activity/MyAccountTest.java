package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static com.bravemex.qdingding.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.TransrecordHttpObj;
import com.bravemex.qdingding.utils.db.DBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import server.ApiServer;

/**
 * My account from the personal centre: balance, lessons, the first contract with its pay button,
 * the transactions and the history contracts; offline, the cached copy; a free contract's
 * not-member panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h960dp")
public class MyAccountTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens a screen of the personal centre (tab 我的) as the user taps it. */
    static Intent fromPersonalCentre(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(4);
        waitFor(() -> main.findViewById(id) != null);
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void accountShowsContractTransactionsAndHistoryAndOfflineTheCachedCopy() {
        AppRun.logIn(server, "13800000001");
        Intent open = fromPersonalCentre(R.id.my_account);
        ActivityController<MyAccountActivity> online = Robolectric.buildActivity(MyAccountActivity.class, open).setup();
        MyAccountActivity account = online.get();
        waitForText(account, "HT2024001");
        List<String> shown = texts(account.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("我的账户", "2000.0", "150.0", "上课2节,平均价格180.0元", "乐乐",
                "2030-12-31到期", "1200.0元", "待付款1200.0元", "合同付款", "¥4800")));
        assertEquals(View.VISIBLE, account.findViewById(R.id.pay).getVisibility());

        account.findViewById(R.id.rl_history).performClick();
        Intent history = shadowOf(account).getNextStartedActivity();
        assertEquals(HistoryContractsActivity.class.getName(), history.getComponent().getClassName());
        Activity contracts = Robolectric.buildActivity(HistoryContractsActivity.class, history).setup().get();
        waitForText(contracts, "HT2022007");
        assertTrue(texts(contracts.getWindow().getDecorView()).contains("至2023-12-31到期"));

        online.pause().stop().destroy();
        waitFor(() -> DBUtil.getListByApi("getTransreCords", "1", TransrecordHttpObj.class).size() == 1);
        ConnectivityManager manager = (ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MyAccountActivity offline = Robolectric.buildActivity(MyAccountActivity.class, open).setup().get();
        waitForText(offline, "HT2024001");
        assertTrue(texts(offline.getWindow().getDecorView()).containsAll(List.of("2000.0", "待付款1200.0元", "合同付款")));
    }

    @Test
    public void aFreeContractShowsTheNotMemberPanel() {
        AppRun.logIn(server, "13900000002");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        View panel = account.findViewById(R.id.not_member);
        waitFor(() -> panel.isShown());
        account.findViewById(R.id.id_apply_for_free).performClick();
        Intent web = shadowOf(account).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("免费试听", web.getStringExtra("title"));
    }
}
