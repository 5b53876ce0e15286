package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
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

import pelvirel.smklib.component.testphotoview.imagebrowser.ImagePagerActivity;
import server.ApiServer;

/** 课堂相册: a card per attended lesson, its photos open the viewer and the card can be shared. */
@RunWith(RobolectricTestRunner.class)
public class CoursePhotoTest {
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

        AppRun.touch(decor.findViewById(R.id.item_thread_grid_image));
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS).get(0)
                .startsWith("http://course-server.example:8080/qdingding-webapp/cdn/image/album/demo/"));

        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        int opened = share.getOpenCount();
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
        assertTrue(wechat.getShareImage().getBitmap() != null);
        assertTrue(share.getShareMedia(CircleShareContent.class).getTitle().endsWith("-宝宝们在认识红黄蓝"));
    }

    @Test
    public void guestIsSentToLogIn() {
        CoursePhotoActivity screen = Robolectric.buildActivity(CoursePhotoActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
