/*
 * Checks the class album screen against a seeded server: which lesson cards it lists, what tapping
 * a photo starts and what the share button passes to the social share service. A refresh test
 * swaps in a server whose albums hold other photo counts and checks that each card's grid matches
 * its new photos. The helpers grid and grids read the photo grids of the first two cards,
 * returning null or false until those rows are laid out. A guest with no login is sent away at
 * once.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import pelvirel.smklib.component.testphotoview.imagebrowser.ImagePagerActivity;
import server.ApiServer;

/** 课堂相册: a card per attended lesson, its photos open the viewer and the card can be shared. */
@RunWith(RobolectricTestRunner.class)
public class CoursePhotoTest {
    /**
     * Reassigned by the refresh test; stop() always stops the current instance.
     */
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
    public void albumShowsTheLessonsPhotosAndSharesACard() {
        AppRun.logIn(server, "13800000001");
        CoursePhotoActivity screen = Robolectric.buildActivity(CoursePhotoActivity.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        AppRun.waitForText(screen, "L2NK认识颜色");
        assertTrue(AppRun.texts(decor).contains("L2CC积木搭建"));

        // A touch on the first photo tile, which starts the image viewer with the album's
        // addresses.
        AppRun.touch(decor.findViewById(R.id.item_thread_grid_image));
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS).get(0)
                .startsWith("http://course-server.example:8080/qdingding-webapp/cdn/image/album/demo/"));

        // The open count is read before the click, so the assertion checks that exactly one share
        // panel was opened.
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        int opened = share.getOpenCount();
        // Walks up from the title until an ancestor holds the share button, i.e. the card that
        // owns this lesson.
        View card = (View) AppRun.withText(decor, "L2NK认识颜色").getParent();
        while (card.findViewById(R.id.layout_share) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.layout_share).performClick();
        assertEquals(opened + 1, share.getOpenCount());
        BaseShareContent wechat = share.getShareMedia(WeiXinShareContent.class);
        assertEquals("认识颜色 课堂相册", wechat.getTitle());
        assertEquals("宝宝们在认识红黄蓝", wechat.getShareContent());
        assertEquals("http://course-server.example:8080/webapp/album/colors.html", wechat.getTargetUrl());
        // The share carries a bitmap, not only text and a link.
        assertTrue(wechat.getShareImage().getBitmap() != null);
        assertTrue(share.getShareMedia(CircleShareContent.class).getTitle().endsWith("-宝宝们在认识红黄蓝"));
    }

    /** Pulled again after the albums changed: each card's grid fits its own photos, not the last ones it showed. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void refreshedCardsSizeTheirGridsForTheirOwnPhotos() throws Exception {
        server.stop();
        // First server: the two albums hold four and two photos.
        server = AppRun.startServer("albums42", seed -> photos(seed, 4, 2));
        AppRun.logIn(server, "13800000001");
        CoursePhotoActivity screen = Robolectric.buildActivity(CoursePhotoActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_recyclerview);
        // Waits until both grids show adapters, the smaller with two photos.
        AppRun.waitFor(() -> grids(list, 2));
        server.stop();
        server = AppRun.startServer("albums33", seed -> photos(seed, 3, 3));
        // Second server has three photos in each album; a pull reloads them into the same rows.
        AppRun.pull(screen.getWindow().getDecorView());
        // Reaching a minimum of three proves both cards took the new data, since the second card
        // held two before.
        AppRun.waitFor(() -> grids(list, 3));
        for (int i = 0; i < 2; i++) {
            GridView grid = grid(list, i);
            assertEquals(3, grid.getNumColumns());
            // Both dimensions stay wrap-content, so a grid is not held at the size it had for four
            // photos.
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, grid.getLayoutParams().width);
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, grid.getLayoutParams().height);
        }
    }

    /**
     * Replaces the image list of album i with counts[i] names, numbered from 1; photos(seed, 4, 2)
     * gives the first album 1.jpg to 4.jpg and the second 1.jpg and 2.jpg.
     */
    private static void photos(JsonObject seed, int... counts) {
        for (int i = 0; i < counts.length; i++) {
            JsonArray images = new JsonArray();
            for (int k = 1; k <= counts[i]; k++) {
                images.add("album/demo/" + k + ".jpg");
            }
            seed.getAsJsonArray("albums").get(i).getAsJsonObject().add("images", images);
        }
    }

    private static GridView grid(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Returns null while the row is not laid out, so callers can poll without a crash.
        return row == null ? null : (GridView) row.itemView.findViewById(R.id.imageList);
    }

    /** Whether the first two cards are laid out, the smaller one with this many photos. */
    private static boolean grids(RecyclerView list, int fewest) {
        GridView first = grid(list, 0);
        GridView second = grid(list, 1);
        // Both adapters must be present before counts are compared.
        return first != null && second != null && first.getAdapter() != null && second.getAdapter() != null
                && Math.min(first.getAdapter().getCount(), second.getAdapter().getCount()) == fewest;
    }

    @Test
    public void guestIsSentToLogIn() {
        // No logIn call, so the screen starts the login activity and finishes itself.
        CoursePhotoActivity screen = Robolectric.buildActivity(CoursePhotoActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
