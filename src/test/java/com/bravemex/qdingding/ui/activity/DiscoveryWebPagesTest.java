/*
 * Covers web pages reached from the discovery tab: the Q丁包 page and the page opened by scanning a
 * QR code from a picked photo. foundTab clicks through the main screen to the discovery fragment
 * and returns its view. The scan test draws a QR code into a PNG in the public pictures folder,
 * feeds it back as the photo picker's result and checks the page intent, then repeats with a blank
 * image to get the failure toast. The scanned page test drives the WebView's chrome client and
 * JavaScript bridge by hand to check the toolbar title, the error view and sharing.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static com.bravemex.qdingding.AppRun.pickPhoto;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.fragment.FragmentFound;
import com.bravemex.qdingding.ui.view.MyWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The Q丁包 page from the discovery tab (QdingPackageWebView) and a scanned QR code's page
 * (ScanQRWebViewActivity), opened from a photo of its QR code. Robolectric's WebView fetches nothing: only the address it is given is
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
        // The package entry starts the web page activity, whose intent is then reused to build it.
        foundTab(main).findViewById(R.id.found_qding_package).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QdingPackageWebView.class.getName(), intent.getComponent().getClassName());

        QdingPackageWebView page = Robolectric.buildActivity(QdingPackageWebView.class, intent).setup().get();
        WebView web = ((MyWebView) page.findViewById(R.id.webview)).getWebView();
        assertEquals("Q丁包", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("http://app.example:8080/qdingding-webapp/assets/jsandroid.html", shadowOf(web).getLastLoadedUrl());
        // The page must expose the bridge under this name for its scripts.
        assertNotNull(shadowOf(web).getJavascriptInterface("_QdingdingJSBridge"));
    }

    private static View foundTab(MainActivity main) {
        // This view is clicked before the pager is switched to page 3.
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(3);
        // Running the main looper lets the pager attach the fragment before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.fragment(main, FragmentFound.class).getView();
    }

    /** 扫一扫: the photo of a QR code opens its address; a photo without one opens nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningAPhotoOfAQrCodeOpensItsPage() throws Exception {
        String url = "http://app.example:8080/qdingding-webapp/center/3.html";
        // Encodes the address as a 240 by 240 QR matrix.
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major copy: index i maps to x = i % 240 and y = i / 240, so i = 241 reads module
            // (1, 1).
            pixels[i] = code.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
        }
        // The picker result points into the public pictures folder, so the image is written there.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "code.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View found = foundTab(main);
        found.findViewById(R.id.found_scan).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        // The scanner asks the picker for exactly one photo.
        assertEquals(1, picker.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
        // pickPhoto builds the picker's result for the first photo, which the main screen then
        // decodes.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, pickPhoto(picker, 1));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanQRWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));

        // An all-white image at the same path, so the second scan finds no code.
        Arrays.fill(pixels, Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        found.findViewById(R.id.found_scan).performClick();
        picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, pickPhoto(picker, 1));
        // No page starts, and a toast reports that no code was found.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedPageTakesThePageTitleOrShowsTheFailure() throws Exception {
        String url = "http://app.example:8080/qdingding-webapp/center/2.html";
        ScanQRWebViewActivity page = Robolectric.buildActivity(ScanQRWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQRWebViewActivity.class).putExtra("url", url)).setup().get();
        WebView web = ((MyWebView) page.findViewById(R.id.webview)).getWebView();
        TextView title = (TextView) page.findViewById(R.id.toolbar_title);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A normal title is copied into the toolbar and the error image stays hidden.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "海淀中心");
        assertEquals("海淀中心", title.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.img_error).getVisibility());

        // This title is treated as a failed page: the toolbar shows a failure text and the web
        // view is hidden behind the error image.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "找不到网页");
        assertEquals("扫描失败..", title.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.webview).getVisibility());

        // Once the page has configured sharing, the toolbar's share icon shares it.
        Object bridge = shadowOf(web).getJavascriptInterface("_QdingdingJSBridge");
        // The bridge class is not visible here, so its exec method is found and called through
        // reflection.
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // Reflection on a public method of a non-public class can still fail, so access is forced.
        exec.setAccessible(true);
        exec.invoke(bridge, "share", "config", "", "{\"title\":\"海淀中心\",\"desc\":\"中心介绍\",\"link\":\"" + url + "\"}");
        // A wait whose condition is already true stands between the bridge call and the click.
        AppRun.waitFor(() -> true);
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        int opened = share.getOpenCount();
        // The toolbar's right-hand button must open the share panel once.
        page.findViewById(R.id.layout_right).performClick();
        assertEquals(opened + 1, share.getOpenCount());
    }
}
