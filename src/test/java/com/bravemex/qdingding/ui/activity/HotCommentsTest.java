/*
 * Loads the hot comments screen against a seeded server and checks the comment texts in order and
 * that a comment photo opens the image viewer. A refresh test changes the first star of three
 * seeded comments, pulls to reload and expects both a new order and each row's own star count. The
 * contents and stars helpers read only what is laid out on screen, so their lists follow display
 * order.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import pelvirel.smklib.component.testphotoview.imagebrowser.ImagePagerActivity;
import server.ApiServer;

/** 热门评价: the centre's course comments, best first; a comment's photo opens the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class HotCommentsTest {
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
    public void hotCommentsListTheCentresCommentsAndOpenTheirPhotos() {
        AppRun.logIn(server, "13800000001");
        ActivityHotComments screen = Robolectric.buildActivity(ActivityHotComments.class).setup().get();
        AppRun.waitForText(screen, "积木课很有意思，下次还来。");
        // Expected best first; the comment awaited above is the last of the three.
        assertEquals(Arrays.asList("老师很耐心，孩子玩得很开心！", "颜色课内容丰富，宝宝记住了好几种颜色。", "积木课很有意思，下次还来。"),
                contents(screen));

        AppRun.touch(screen.findViewById(R.id.item_thread_grid_image));
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // Exactly one address is passed to the viewer.
        assertEquals(Collections.singletonList("http://media.example:8080/webapp/cdn/image/courseComment/demo/1.jpg"),
                viewer.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));
    }

    /** Pulled again after the ratings changed: each row shows its own comment's stars. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void refreshedRowsShowTheirOwnRatings() throws Exception {
        AppRun.logIn(server, "13800000001");
        ActivityHotComments screen = Robolectric.buildActivity(ActivityHotComments.class).setup().get();
        AppRun.waitForText(screen, "积木课很有意思，下次还来。");
        // Star counts of the three rows as first shown.
        assertEquals(Arrays.asList(5, 5, 4), stars(screen));
        server.stop();
        server = AppRun.startServer("newRatings", seed -> {
            JsonArray comments = seed.getAsJsonArray("comments");
            for (int i = 0; i < 3; i++) {
                // Sets the first star of seeded comments 0, 1 and 2 to 2, 4 and 3.
                comments.get(i).getAsJsonObject().getAsJsonArray("stars").set(0, new JsonPrimitive(new int[]{2, 4, 3}[i]));
            }
        });
        AppRun.pull(screen.getWindow().getDecorView());
        // The reload is done when the building-blocks comment moves to the top.
        AppRun.waitFor(() -> contents(screen).get(0).equals("积木课很有意思，下次还来。"));
        // New ratings give a new order, and each row must show its own count rather than that of
        // the comment it showed before.
        assertEquals(Arrays.asList(4, 3, 2), stars(screen));
    }

    private static java.util.List<Integer> stars(ActivityHotComments screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_recyclerview);
        java.util.List<Integer> out = new java.util.ArrayList<>();
        // Visits only laid-out children and skips rows without a stars layout, so the list follows
        // screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup stars = (ViewGroup) list.getChildAt(i).findViewById(R.id.stars_layout);
            if (stars != null) {
                out.add(stars.getChildCount());
            }
        }
        return out;
    }

    private static java.util.List<String> contents(ActivityHotComments screen) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String text : AppRun.texts(screen.getWindow().getDecorView())) {
            // Comment texts are picked out by their closing Chinese full stop or exclamation mark.
            if (text.endsWith("。") || text.endsWith("！")) {
                out.add(text);
            }
        }
        return out;
    }
}
