/*
 * Tests WebViewActivity against ApiServer using the WebView's shadow. open builds the page for URL
 * with a title, then takes the inner WebView out of MyWebView. exec calls the object registered as
 * _QdingdingJSBridge through reflection. The page's replies are read from the last loaded URL: a
 * javascript: call that names the callback and carries an escaped JSON string. The tests cover the
 * title, back through history, the no-network view, user info, unknown methods, image picking with
 * crop, and share settings.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.view.MyWebView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import me.iwf.photopicker.PhotoPickerActivity;
import server.ApiServer;

/**
 * A server-configured page (WebViewActivity) and the services its H5 asks for through
 * window._QdingdingJSBridge.exec(namespace, method, callback, options).
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "http://app.example:8080/qdingding-webapp/assets/courses.html";
    private ApiServer server;
    /**
     * Set by open and used by the tests and by exec.
     */
    private WebViewActivity page;
    private WebView web;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pageShowsItsTitleAndBackGoesThroughItsHistory() {
        open("课程体系与师资团队介绍");
        // An 11-character title is cut to its first 8 characters followed by "...".
        assertEquals("课程体系与师资团...", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        // With two history entries, the first back press goes back inside the WebView and the page
        // stays. The second has no history left and finishes the activity.
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory("http://app.example:8080/qdingding-webapp/assets/teachers.html");
        page.findViewById(R.id.layout_left).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.layout_left).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlinePageShowsTheNoNetworkView() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the empty layout shows the no-network drawable and no URL is loaded at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("课程体系");
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyLayout).getVisibility());
        ImageView image = (ImageView) page.findViewById(R.id.empty_nodata_image);
        assertEquals(R.drawable.base_no_network, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersUserInfoImagesSharingAndUnknownMethods() throws Exception {
        AppRun.logIn(server, "13800000001");
        open("课程体系");

        // user.info answers callback app.onUser with the logged-in user's fields inside an escaped
        // JSON string, including id 1 and centerId 2.
        exec("user", "info", "app.onUser", "");
        String user = shadowOf(web).getLastLoadedUrl();
        assertTrue(user, user.startsWith("javascript: ") && user.contains("\"app.onUser\"") && user.contains("\\\"id\\\":\\\"1\\\"")
                && user.contains("乐乐妈妈") && user.contains("13800000001") && user.contains("\\\"centerId\\\":\\\"2\\\""));

        // A method the bridge does not know is answered with errorCode 101 and its message.
        exec("user", "logout", "onUser", "");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"{\\\"errorCode\\\":101,\\\"errorMsg\\\":\\\"无此方法\\\"}\""));

        // selectImage opens PhotoPickerActivity for at most one photo. The chosen path goes to the
        // crop action with an output width of 150, and the cropped bitmap returned under "data" is
        // sent to onImage under res, together with the file name.
        exec("native", "selectImage", "onImage", "");
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList("/sdcard/Pictures/a.jpg"))));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(150, crop.getIntExtra("outputX", 0));
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        String image = shadowOf(web).getLastLoadedUrl();
        assertTrue(image, image.contains("\"onImage\"") && image.contains("\\\"res\\\":\\\"iVBOR") && image.contains("headImage.PNG"));

        // After share.config the toolbar offers sharing, and sharing sends what the page gave.
        exec("share", "config", "", "{\"title\":\"课程体系\",\"desc\":\"四大系列课程\",\"link\":\"http://app.example:8080/s/1\",\"imgUrl\":\"http://app.example:8080/i.png\"}");
        // getOpenCount is read before the tap, so the share panel must open exactly once. The QQ
        // content must carry the title, the desc as its text, the link as target and the imgUrl as
        // image.
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        int opened = share.getOpenCount();
        page.findViewById(R.id.layout_right).performClick();
        assertEquals(opened + 1, share.getOpenCount());
        QQShareContent qq = (QQShareContent) share.getShareMedia(QQShareContent.class);
        assertEquals("课程体系", qq.getTitle());
        assertEquals("四大系列课程", qq.getShareContent());
        assertEquals("http://app.example:8080/s/1", qq.getTargetUrl());
        assertEquals("http://app.example:8080/i.png", qq.getShareImage().getUrl());
    }

    private void open(String title) {
        page = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("title", title)).setup().get();
        web = ((MyWebView) page.findViewById(R.id.webview)).getWebView();
    }

    /** As the page's script calls the bridge. */
    private void exec(String namespace, String method, String callback, String options) throws Exception {
        // Looks up the bridge by the name the page's script uses. setAccessible keeps a non-public
        // class from blocking the reflective call.
        Object bridge = shadowOf(web).getJavascriptInterface("_QdingdingJSBridge");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, namespace, method, callback, options);
        // Lets the reply load before the caller reads the last loaded URL.
        AppRun.waitFor(() -> true);
    }
}
