package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravemex.qdingding.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** 课程指南: the guides of the child's courses; a row opens its guide page. */
@RunWith(RobolectricTestRunner.class)
public class ParentsGuideTest {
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
    public void guideListsTheChildsCoursesAndOpensAGuide() {
        AppRun.logIn(server, "13800000001");
        ActivityParentsGuide screen = Robolectric.buildActivity(ActivityParentsGuide.class).setup().get();
        AppRun.waitForText(screen, "积木搭建-CC");
        assertTrue(AppRun.texts(screen.getWindow().getDecorView()).contains("认识颜色-NK"));

        AppRun.tapText(screen.getWindow().getDecorView(), "积木搭建-CC");
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://service.example:8080/webapp/guide/blocks.html", page.getStringExtra("url"));
        assertEquals("积木搭建", page.getStringExtra("title"));
    }
}
