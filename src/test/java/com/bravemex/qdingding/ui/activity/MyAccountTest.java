/*
 * Tests MyAccountActivity and the history contracts screen against the local API server. Some
 * tests swap in a bare HttpServer built by answering, which gives one fixed reply to every call.
 * fromPersonalCentre builds MainActivity, dismisses the overlay, moves to pager page 4, clicks a
 * row and returns the intent that click started; other tests build the account screen directly.
 * Cached copies live in the database, and clearing the active network forces a screen to use them.
 * Every test that stops the API server starts it again before returning, so @After has one to
 * stop.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.http.entity.TransrecordHttpObj;
import com.bravemex.qdingding.utils.db.DBUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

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

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import server.ApiServer;

/**
 * My account from the personal centre: balance, lessons, the first contract with its pay button,
 * the transactions page by page and the history contracts; offline, the cached copy; a free
 * contract's not-member panel.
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
        // Waits for the row because the personal centre page's views appear only after the pager
        // has moved.
        waitFor(() -> main.findViewById(id) != null);
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Offline, the copy cached when the account was last closed after loading, even after a failed request since. */
    @Test
    public void accountShowsContractTransactionsAndHistoryAndOfflineTheCachedCopy() throws Exception {
        AppRun.logIn(server, "13800000001");
        Intent open = fromPersonalCentre(R.id.my_account);
        ActivityController<MyAccountActivity> online = Robolectric.buildActivity(MyAccountActivity.class, open).setup();
        MyAccountActivity account = online.get();
        // The first contract's code appearing marks the end of loading. The joined text list is
        // passed as the failure message so a mismatch shows what was on screen.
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

        // Closing after loading caches the account; the one transaction stored under
        // "getTransreCords" for user "1" shows the cache was written.
        online.pause().stop().destroy();
        waitFor(() -> DBUtil.getListByApi("getTransreCords", "1", TransrecordHttpObj.class).size() == 1);
        server.stop();
        // Next, a request fails while the server is down, and that screen is closed too. The
        // server then comes back but no network is reported, so the offline screen must show the
        // copy from the first, loaded close.
        ActivityController<MyAccountActivity> failed = Robolectric.buildActivity(MyAccountActivity.class, open).setup();
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        failed.pause().stop().destroy();
        Thread.sleep(500);
        server = ApiServer.start();
        ConnectivityManager manager = (ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MyAccountActivity offline = Robolectric.buildActivity(MyAccountActivity.class, open).setup().get();
        waitForText(offline, "HT2024001");
        assertTrue(texts(offline.getWindow().getDecorView()).containsAll(List.of("2000.0", "待付款1200.0元", "合同付款")));
    }

    /** Fourteen more transactions than the seed: the account is asked once on opening, so scrolling brings page 2. */
    @Test
    public void scrollingShowsEveryTransaction() throws Exception {
        server.stop();
        server = AppRun.startServer("account", seed -> {
            // Adds transactions 2 to 15, each of 100, with later record dates for higher numbers.
            // The newest, 课程消费15, therefore comes first and the seed's 合同付款 last.
            JsonArray trans = seed.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("students").get(0)
                    .getAsJsonObject().getAsJsonArray("trans");
            for (int i = 2; i <= 15; i++) {
                trans.add(JsonParser.parseString("{\"id\":" + i + ",\"inout\":1,\"recordDetail\":\"课程消费" + i
                        + "\",\"involveMoney\":100,\"recordDate\":\"2024-02-" + (10 + i) + " 10:00:00\"}"));
            }
        });
        AppRun.logIn(server, "13800000001");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, fromPersonalCentre(R.id.my_account)).setup().get();
        RecyclerView list = (RecyclerView) account.findViewById(R.id.list_recyclerview);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) list.getAdapter();
        // The first page holds ten rows. Scrolling to the end until the footer reads "没有更多了"
        // brings page 2 with the other five.
        waitFor(() -> rows.getContentItemCount() == 10);
        waitFor(() -> {
            list.scrollToPosition(rows.getItemCount() - 1);
            return texts(list).contains("没有更多了");
        });
        List<String> details = new ArrayList<>();
        for (Object row : rows.getData()) {
            details.add(((TransrecordHttpObj) row).getRecordDetail());
        }
        assertEquals(15, details.size());
        assertEquals("课程消费15", details.get(0));
        assertEquals("合同付款", details.get(14));
        // No transaction may be repeated across the two pages.
        assertEquals(15, new HashSet<>(details).size());
    }

    /** Offline before the account was ever cached, it opens with an empty header. */
    @Test
    public void offlineWithNothingCachedOpens() {
        // This member's account has never been opened, so nothing is cached when the screen starts
        // offline.
        AppRun.logIn(server, "13700000003");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MyAccountActivity offline = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertTrue(texts(offline.getWindow().getDecorView()).contains("我的账户"));
    }

    /** A guest's account is refused: the server's message shows and loading ends; so it does after an empty reply. */
    @Test
    public void aRefusedAccountShowsTheMessage() throws Exception {
        // Built without a login, the request goes out as a guest. The server's refusal is toasted
        // and the progress bar must be hidden.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.findViewById(R.id.empty_progressbar).isShown());

        server.stop();
        // answering(null) sends an empty body, which the screen reports as a failed request while
        // still ending its loading.
        HttpServer fake = answering(null);
        try {
            MyAccountActivity empty = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
            waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(empty.findViewById(R.id.empty_progressbar).isShown());
        } finally {
            fake.stop(0);
            server = ApiServer.start();
        }
    }

    /** Replies the stand-in never gives: an account without a contract, and a contract without dates or tips. */
    @Test
    public void anAccountMissingSomeFieldsStillShows() throws Exception {
        AppRun.logIn(server, "13800000001");
        server.stop();
        String trans = "\"transrecoreds\":[{\"id\":1,\"inout\":0,\"recordDetail\":\"合同付款\",\"involveMoney\":4800,\"recordDate\":\"2024-01-05 10:00:00\"}]";
        // With an empty contracts list, the balance and the transactions still show.
        HttpServer fake = answering("{\"balance\":2000.0,\"contracts\":[]," + trans + "}");
        try {
            MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
            waitForText(account, "合同付款");
            assertTrue(texts(account.getWindow().getDecorView()).contains("2000.0"));
            fake.stop(0);
            // A contract with only a code and an amount shows "--" for the birthday, end date and
            // remarks, and still shows the pay button.
            fake = answering("{\"balance\":2000.0,\"contracts\":[{\"code\":\"HT2024001\",\"amount\":1200.0}]," + trans + "}");
            account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
            waitForText(account, "HT2024001");
            assertEquals("--", ((TextView) account.findViewById(R.id.birthday)).getText().toString());
            assertEquals("--", ((TextView) account.findViewById(R.id.end_date)).getText().toString());
            assertEquals("--", ((TextView) account.findViewById(R.id.remarks)).getText().toString());
            assertEquals(View.VISIBLE, account.findViewById(R.id.pay).getVisibility());
            // No toast at all proves that neither reply was treated as an error.
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            fake.stop(0);
            server = ApiServer.start();
        }
    }

    /** Where the stand-in listens, a server answering every call with this account (null: with an empty body). */
    private static HttpServer answering(String account) throws IOException {
        // A non-null account is wrapped in the success envelope with errCode 0. For null the reply
        // is empty, and length -1 tells the client there is no body. Every path gets the same
        // reply.
        byte[] reply = (account == null ? "" : "{\"error\":{\"errCode\":0,\"errMsg\":\"成功\"},\"obj\":" + account + "}").getBytes(StandardCharsets.UTF_8);
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.example"), 8080), 0);
        fake.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        fake.start();
        return fake;
    }

    @Test
    public void aFreeContractShowsTheNotMemberPanel() {
        // This member's contract is free, so the not-member panel shows. Its button opens a web
        // page titled 免费试听.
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
