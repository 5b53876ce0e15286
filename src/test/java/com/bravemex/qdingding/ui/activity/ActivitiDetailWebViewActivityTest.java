/*
 * Starts ActivitiDetailWebViewActivity against ApiServer with the extras the activity list passes,
 * then drives its bottom bar: collecting, enrolling and the comment entry. When the server
 * answers, its activity state overrides the state extras; when the server is stopped, the extras
 * are used instead. On back, from either the key or the toolbar button, the activity finishes with
 * a result that carries the activity id, the collection and enrolment operation codes and the
 * collect count, and the tests read these back. Each test gets a server started in setUp and
 * stopped in tearDown.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.waitFor;
import static com.bravemex.qdingding.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.view.MyWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import server.ApiServer;

/** The activity details page: its bottom bar from activity/getActivityState, collecting, enrolling. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiDetailWebViewActivityTest {
    /**
     * Two tests stop this server early so that the activity's requests fail.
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

    /** As the activity list opens the details of a row. */
    private static Intent details(String activityId, String collectState, String enrollState, String collectNumber) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivitiDetailWebViewActivity.class);
        intent.putExtra("title", "活动详情");
        intent.putExtra("url", "http://api.example:8080/webapp/a/qd/activity/activityDetail?userId=1&activityId=" + activityId + "&type=app");
        intent.putExtra("activityId", activityId);
        intent.putExtra("collectState", collectState);
        intent.putExtra("enrollState", enrollState);
        intent.putExtra("collectNumber", collectNumber);
        intent.putExtra("shareContent", "亲子运动会");
        return intent;
    }

    @Test
    public void bottomBarShowsTheServersStateAndCollectsForLoggedInUsersOnly() {
        // No logIn call has been made yet, so this instance runs as a guest. Tapping collect then
        // toasts a login prompt and starts LoginActivity instead of sending a request.
        ActivitiDetailWebViewActivity guest = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, details("1", null, null, "13")).setup().get();
        waitForText(guest, "我要收藏");
        guest.findViewById(R.id.collection).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A new activity is built after login rather than reusing the guest one, so that its state
        // request is made as the logged-in user.
        AppRun.logIn(server, "13800000001");
        // The list's copy says not collected; the server's state wins.
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, details("1", null, null, "13")).setup().get();
        waitForText(detail, "取消收藏");
        waitForText(detail, "取消报名");
        // The comment entry shows here because the server's state says enrolled; the offline test
        // below expects it GONE even though its extras say pending.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_rl).getVisibility());

        // Uncollecting brings back the collect label and lowers the count by one, and the back
        // result reports both.
        detail.findViewById(R.id.collection).performClick();
        waitForText(detail, "我要收藏");
        // The back key is what sets the result and finishes the screen; collection_Oper 2 is the
        // code the activity reports after this uncollect.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(200, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("1", result.getStringExtra("activityId"));
        assertEquals(2, result.getIntExtra("collection_Oper", 0));
        assertEquals("12", result.getStringExtra("collectNumber"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutTheServerTheBarShowsTheListsState() {
        // The server is stopped before the activity is built, so the state request fails and the
        // labels come from the collected and pending extras.
        server.stop();
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, details("1", "collected", "pending", "13")).setup().get();
        waitForText(detail, "取消收藏");
        waitForText(detail, "取消报名");
        assertEquals(View.GONE, detail.findViewById(R.id.comment_rl).getVisibility());
    }

    @Test
    public void enrolThenCancelTheEnrolment() {
        AppRun.logIn(server, "13800000001");
        // Activity 2 starts with no enrolment for this user, as the first label awaited shows.
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, details("2", null, null, "8")).setup().get();
        waitForText(detail, "我要报名");
        detail.findViewById(R.id.enroll).performClick();
        waitFor(() -> "报名成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(detail, "取消报名");

        // Once enrolled, the same button cancels. After an enrol followed by a cancel,
        // enrolled_Oper is 2, while the next test, which only enrols, expects 1.
        detail.findViewById(R.id.enroll).performClick();
        waitFor(() -> "已取消报名".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(detail, "我要报名");
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra("enrolled_Oper", 0));
    }

    /** The page's tap reaches the bridge on its own thread; the toolbar's back reports the enrolment as the back key does. */
    @Test
    public void pageTapHidesTheBarAndToolbarBackReportsTheEnrolment() throws Exception {
        AppRun.logIn(server, "13800000001");
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, details("2", null, null, "8")).setup().get();
        waitForText(detail, "我要报名");
        detail.findViewById(R.id.enroll).performClick();
        waitForText(detail, "取消报名");

        // MyWebView holds the real WebView, and Robolectric's shadow returns the object the
        // activity registered under the name android.
        WebView web = ((MyWebView) detail.findViewById(R.id.webview)).getWebView();
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method clickHtml = bridge.getClass().getMethod("clickHtml");
        // setAccessible lets the reflective call through even when the bridge's class is not
        // public.
        clickHtml.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        // clickHtml runs off the main thread, as a call from the page would. An exception thrown
        // on this thread would not fail the test by itself, so it is kept in thrown and asserted
        // null after join.
        Thread page = new Thread(() -> {
            try {
                clickHtml.invoke(bridge);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        page.start();
        page.join();
        assertNull(thrown[0]);
        // The bar's hiding is awaited rather than asserted at once, because the bridge's change
        // reaches the views only later.
        waitFor(() -> detail.findViewById(R.id.linear_bottom).getVisibility() == View.GONE);

        // The toolbar's back must give the same result as the back key: code 200, enrolled_Oper 1
        // after a single enrol, and the count unchanged at 8.
        detail.findViewById(R.id.toolbar_left).performClick();
        assertEquals(200, shadowOf(detail).getResultCode());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("enrolled_Oper", 0));
        assertEquals("8", shadowOf(detail).getResultIntent().getStringExtra("collectNumber"));
        assertTrue(detail.isFinishing());
    }
}
