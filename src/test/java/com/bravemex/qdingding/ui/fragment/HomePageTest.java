/*
 * Drives FragmentHome inside MainActivity against an ApiServer: which texts the main page calls
 * fill in, what each banner, centre, menu and list part starts, the activity detail's share setup,
 * the copy read back from DBUtil when offline, a refresh with changed ratings, the news line's
 * turning, and replies that arrive after the activity is destroyed. home() idles the main looper
 * before finding the fragment's view, next() pops and checks the next started intent, and
 * assertWeb builds on next for WebViewActivity starts. Several tests stop the default server and
 * start one with an edited seed through AppRun.startServer, reassigning the field so the @After
 * stops whichever is running.
 */
package com.bravemex.qdingding.ui.fragment;

import static com.bravemex.qdingding.AppRun.tapText;
import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.http.entity.CenterListHttpObj;
import com.bravemex.qdingding.ui.activity.ActivitiDetailWebViewActivity;
import com.bravemex.qdingding.ui.activity.ActivityHotComments;
import com.bravemex.qdingding.ui.activity.ActivityParentsGuide;
import com.bravemex.qdingding.ui.activity.CourseActivity;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.activity.CoursePhotoActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.activity.WebViewActivity;
import com.bravemex.qdingding.utils.db.DBUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The home tab (FragmentHome): what the mainPage calls fill in, what each part opens, and the cached
 * copy shown offline.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private ApiServer server;
    /**
     * Assigned by each test before home() or next() runs, since both read it.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void homeShowsTheMainPageAndOpensWhatEachPartOpens() {
        AppRun.logIn(server, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        View home = home();
        // The wait covers texts from news, hot comments and centres as well as the hot course
        // block becoming visible, so every part below is loaded.
        waitFor(() -> texts(home).containsAll(Arrays.asList("一岁宝宝的语言发展", "老师很耐心，孩子玩得很开心！", "海淀中心"))
                && home.findViewById(R.id.ll_hot_course).getVisibility() == View.VISIBLE);
        // The commenters' head portraits list shows a count of 3.
        assertTrue(texts(home.findViewById(R.id.comment_head_portrait_list)).contains("3"));
        // The hot course title is read from the screen so the later tap does not depend on a fixed
        // name.
        String hotCourse = ((TextView) home.findViewById(R.id.theme)).getText().toString();

        // Child 0 of the banner is its ViewPager; its first page exists only once pages are bound,
        // hence the wait.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor(() -> banner.getChildAt(0) != null);
        banner.getChildAt(0).performClick();
        // Each assertWeb consumes one started intent, so every click is checked before the next
        // one.
        assertWeb("http://portal.example:8080/qdingding-webapp/news/spring.html", "春季新课开放预约");
        tapText(home, "海淀中心");
        assertWeb("http://app.example:8080/qdingding-webapp/center/2.html", "海淀中心");
        home.findViewById(R.id.menu_01).performClick();
        assertWeb("http://app.example:8080/qdingding-webapp/assets/contact.html", "联系我们");
        home.findViewById(R.id.menu_08).performClick();
        assertWeb("http://app.example:8080/qdingding-webapp/assets/family.html", "家庭早教");

        tapText(home, hotCourse);
        // Only a non-empty courseId is required, not a particular value.
        assertTrue(next(CourseDetailsActivity.class).getStringExtra("courseId").length() > 0);
        home.findViewById(R.id.ib_more_comment).performClick();
        next(ActivityHotComments.class);
        home.findViewById(R.id.ll_parents_guide).performClick();
        next(ActivityParentsGuide.class);
        home.findViewById(R.id.ll_class_photo_album).performClick();
        next(CoursePhotoActivity.class);
        home.findViewById(R.id.menu_02).performClick();
        next(CourseActivity.class);
        home.findViewById(R.id.menu_03).performClick();
        // menu_03 starts nothing; it switches the main pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    /**
     * A latest-activity row opens the activity page; its share button shares the activity
     * under the default title when the page gave none.
     */
    @Test
    public void activityRowOpensItsPageWhichSharesTheActivity() {
        AppRun.logIn(server, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        View home = home();
        waitForRows("绘本故事会");
        tapText(home, "绘本故事会");
        Intent detail = next(ActivitiDetailWebViewActivity.class);
        // The row passes activityId as the string "2"; the page url asks for type=app while the
        // shared target below uses type=share.
        assertEquals("2", detail.getStringExtra("activityId"));
        assertEquals("http://portal.example:8080/qdingding-webapp/a/qd/activity/activityDetail?userId=1&activityId=2&type=app",
                detail.getStringExtra("url"));
        ActivitiDetailWebViewActivity page = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, detail).setup().get();
        // A condition that is true at once lets pending main-looper work run, so the page finishes
        // setup before the open count is read.
        AppRun.waitFor(() -> true);
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Read before the click so the check is exactly one more open, whatever earlier tests did
        // with the same service.
        int opened = share.getOpenCount();

        page.findViewById(R.id.layout_right).performClick();

        assertEquals(opened + 1, share.getOpenCount());
        // Four share platforms are configured.
        assertEquals(4, share.getConfig().getPlatforms().size());
        BaseShareContent wechat = share.getShareMedia(WeiXinShareContent.class);
        assertEquals("绘本故事会", wechat.getShareContent());
        assertEquals("http://portal.example:8080/qdingding-webapp/a/qd/activity/activityDetail?userId=1&activityId=2&type=share",
                wechat.getTargetUrl());
        // The moments title is the WeChat title, a dash and the activity name.
        assertEquals(wechat.getTitle() + "-绘本故事会", share.getShareMedia(CircleShareContent.class).getTitle());
    }

    @Test
    public void offlineHomeShowsTheCachedCopy() {
        // Runs without a log-in, as a guest.
        ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class).setup();
        main = online.get();
        main.findViewById(R.id.id_know).performClick();
        waitForRows("周末农场采摘");
        ViewGroup onlineBanner = (ViewGroup) home().findViewById(R.id.convenientBanner);
        waitFor(() -> ((ViewPager) onlineBanner.getChildAt(0)).getAdapter() != null);
        // The online activity is destroyed first, and the wait makes sure centerList rows are
        // cached under "0" before the server stops; otherwise the offline launch would have
        // nothing to show.
        online.pause().stop().destroy();
        waitFor(() -> !DBUtil.getListByApi("centerList", "0", CenterListHttpObj.class).isEmpty());
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home();
        waitFor(() -> texts(home).containsAll(Arrays.asList("朝阳中心", "海淀中心", "浦东中心")));
        home.findViewById(R.id.menu_01).performClick();
        // Offline, menu_01 shows a toast instead of starting its web page.
        assertEquals("正在初始化", ShadowToast.getTextOfLatestToast());
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor(() -> banner.getChildAt(0) != null);
        // The cached banner has two pages, and its first still opens the same web page as online.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertWeb("http://portal.example:8080/qdingding-webapp/news/spring.html", "春季新课开放预约");
        waitForRows("周末农场采摘");
    }

    /** Pulled again after the ratings changed: the hot comment shown shows its own stars. */
    @Test
    public void refreshedHotCommentShowsItsOwnRating() throws Exception {
        AppRun.logIn(server, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        waitFor(() -> texts(home().findViewById(R.id.hotComments)).contains("老师很耐心，孩子玩得很开心！"));
        assertEquals(5, hotStars());
        server.stop();
        // Replaces the default server with one whose first three comments get the ratings 2, 4 and
        // 3.
        server = AppRun.startServer("homeRatings", seed -> {
            JsonArray comments = seed.getAsJsonArray("comments");
            for (int i = 0; i < 3; i++) {
                // Index i picks from {2, 4, 3}; the 4 expected below is the value given to index
                // 1.
                comments.get(i).getAsJsonObject().getAsJsonArray("stars").set(0, new JsonPrimitive(new int[]{2, 4, 3}[i]));
            }
        });
        // A pull on the home reloads the main page from the new server.
        AppRun.pull(home());
        waitFor(() -> texts(home().findViewById(R.id.hotComments)).contains("积木课很有意思，下次还来。"));
        assertEquals(4, hotStars());
    }

    private int hotStars() {
        // Counts the star views in the hot comment's stars layout, one child per star.
        return ((ViewGroup) home().findViewById(R.id.hotComments).findViewById(R.id.stars_layout)).getChildCount();
    }

    /**
     * The news line turns its titles every four seconds: a refresh that brings fewer articles while a
     * title swap is due keeps to the new list, and the turning stops when the home is destroyed.
     */
    @Test
    public void newsTitlesFollowAShorterRefreshAndStopWithTheHome() throws Exception {
        server.stop();
        // A three-article seed where the article at index 1 is marked recommend.
        server = AppRun.startServer("news-three", seed -> seed.getAsJsonArray("articles").get(1).getAsJsonObject().addProperty("recommend", true));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.id_know).performClick();
        TextView radio = (TextView) home().findViewById(R.id.radio);
        waitFor(() -> "一岁宝宝的语言发展".contentEquals(radio.getText()));
        // Advances the main looper 100 ms per check until the title turns from the first to the
        // second.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "如何培养宝宝的专注力".contentEquals(radio.getText());
        });

        // The turn to the third title falls due, and a refresh's two articles come in just after it,
        // while the third title is still on its way in.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        server.stop();
        server = ApiServer.start();
        AppRun.fragment(main, FragmentHome.class).requestData(true);
        // Real time for the HTTP reply, which does not move with the shadow clock.
        Thread.sleep(2000);
        waitFor(() -> "一岁宝宝的语言发展".contentEquals(radio.getText()));
        // 800 ms covers the rest of a swap already started; the title must still be the first of
        // the new list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("一岁宝宝的语言发展", radio.getText().toString());

        controller.pause().stop().destroy();
        // Six idle seconds after destroy, more than one four-second turn, with the title checked
        // after each so any turn still running would show.
        for (int second = 0; second < 6; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals("一岁宝宝的语言发展", radio.getText().toString());
        }
    }

    /** Leaving the app while a pull's replies are on their way: they come to a home that is gone. */
    @Test
    public void repliesAfterLeavingAreDropped() {
        AppRun.logIn(server, "13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.id_know).performClick();
        // The badge showing marks the first load as done before the pull starts.
        waitFor(() -> main.getBadgeView().isShown());

        AppRun.fragment(main, FragmentHome.class).requestData(true);
        controller.pause().stop().destroy();
        AppRun.waitMillis(3000);
        // No toast of any kind may appear once the activity is destroyed.
        assertNull(ShadowToast.getLatestToast());
    }

    /** A centre with no activities: the home's first load still ends. */
    @Test
    public void aCentreWithoutActivitiesEndsTheLoad() throws Exception {
        server.stop();
        // The activities array is emptied so the first load gets no activity rows.
        server = AppRun.startServer("no-activities", seed -> seed.add("activities", new JsonArray()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_know).performClick();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) home().findViewById(R.id.list_swiperefreshlayout);
        // The load counts as ended when refreshing stops and the centres are shown.
        waitFor(() -> !pull.isRefreshing() && texts(home()).contains("海淀中心"));
        // The pull stays enabled after the load ends.
        assertTrue(pull.isEnabled());
    }

    /** Scrolls the home list down to its activity rows, below the long header, until they show. */
    private void waitForRows(String... texts) {
        waitFor(() -> {
            RecyclerView list = (RecyclerView) home().findViewById(R.id.list_recyclerview);
            // Scrolling to the last item on each check binds the activity rows below the long
            // header as more of them load.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(home()).containsAll(Arrays.asList(texts));
        });
    }

    private View home() {
        // Idling applies pending fragment transactions before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentHome) {
                return fragment.getView();
            }
        }
        // No FragmentHome attached fails the test at once rather than returning null.
        throw new AssertionError("no home tab");
    }

    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertWeb(String url, String title) {
        Intent intent = next(WebViewActivity.class);
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }
}
