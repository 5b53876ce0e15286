package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.fragment.FragmentFound;
import com.bravemex.qdingding.ui.view.MyWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The Q丁包 page from the discovery tab (QdingPackageWebView) and a scanned QR code's page
 * (ScanQRWebViewActivity). Robolectric's WebView fetches nothing: only the address it is given is
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryWebPagesTest {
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
    public void discoveryTabOpensTheQdingPackagePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View found = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentFound) {
                found = fragment.getView();
            }
        }
        found.findViewById(R.id.found_qding_package).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QdingPackageWebView.class.getName(), intent.getComponent().getClassName());

        QdingPackageWebView page = Robolectric.buildActivity(QdingPackageWebView.class, intent).setup().get();
        WebView web = ((MyWebView) page.findViewById(R.id.webview)).getWebView();
        assertEquals("Q丁包", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(":8080/qdingding-webapp/assets/jsandroid.html"));
        assertNotNull(shadowOf(web).getJavascriptInterface("_QdingdingJSBridge"));
    }

    @Test
    public void scannedPageTakesThePageTitleOrShowsTheFailure() {
        String url = "http://app.example:8080/qdingding-webapp/center/2.html";
        ScanQRWebViewActivity page = Robolectric.buildActivity(ScanQRWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQRWebViewActivity.class).putExtra("url", url)).setup().get();
        WebView web = ((MyWebView) page.findViewById(R.id.webview)).getWebView();
        TextView title = (TextView) page.findViewById(R.id.toolbar_title);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "海淀中心");
        assertEquals("海淀中心", title.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.img_error).getVisibility());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "找不到网页");
        assertEquals("扫描失败..", title.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.webview).getVisibility());
    }
}
