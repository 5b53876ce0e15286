/*
 * Tests ActivityParentsGuide, the paged list of guides for the logged-in account's courses,
 * against a per-test ApiServer. The first test draws the RecyclerView into a bitmap under native
 * graphics to read the divider colour. It then taps a row and checks the WebViewActivity intent
 * that opens. The second test restarts the server with extra bookings so the guides span two
 * pages, then scrolls until the list's end footer shows.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/** 课程指南: the guides of the child's courses, divided in the line colour; a row opens its guide page. */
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guideListsTheChildsCoursesAndOpensAGuide() {
        AppRun.logIn(server, "13800000001");
        ActivityParentsGuide screen = Robolectric.buildActivity(ActivityParentsGuide.class).setup().get();
        AppRun.waitForText(screen, "积木搭建-CC");
        assertTrue(AppRun.texts(screen.getWindow().getDecorView()).contains("认识颜色-NK"));

        // The rows are divided in line_color.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_recyclerview);
        // The first content row follows any header rows, so its adapter position equals
        // getHeaderCount().
        View row = list.findViewHolderForAdapterPosition(((BaseListAdapter<?>) list.getAdapter()).getHeaderCount()).itemView;
        Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(drawn));
        // One pixel in from the row's left edge, on its bottom edge, must hold line_color, the
        // divider drawn beneath the row.
        assertEquals(screen.getResources().getColor(R.color.line_color), drawn.getPixel(row.getLeft() + 1, row.getBottom()));

        AppRun.tapText(screen.getWindow().getDecorView(), "积木搭建-CC");
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page opens at the guide's URL, titled with the course name without the "-CC" suffix
        // shown in the row.
        assertEquals("http://service.example:8080/webapp/guide/blocks.html", page.getStringExtra("url"));
        assertEquals("积木搭建", page.getStringExtra("title"));
    }

    /** Twelve guides: scrolling asks for page 2, and the list ends with each guide once. */
    @Test
    public void scrollingListsTheNextPageOfGuides() throws Exception {
        server.stop();
        server = AppRun.startServer("guides", seed -> {
            // Nine signed bookings in slot 0 are added for student 11, weeks -10 to -2; per the
            // doc comment the list then holds twelve guides.
            for (int week = -10; week <= -2; week++) {
                seed.getAsJsonArray("bookings").add(JsonParser.parseString("{\"student\":\"11\",\"slot\":0,\"week\":" + week
                        + ",\"state\":\"signed\",\"charge\":170}"));
            }
        });
        AppRun.logIn(server, "13800000001");
        ActivityParentsGuide screen = Robolectric.buildActivity(ActivityParentsGuide.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_recyclerview);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) list.getAdapter();
        // Only the first page of 10 guides is loaded before scrolling.
        AppRun.waitFor(() -> rows.getContentItemCount() == 10);
        // Each poll scrolls to the last position until the footer reads 没有更多了, so page 2 has
        // loaded and no further page follows.
        AppRun.waitFor(() -> {
            list.scrollToPosition(rows.getItemCount() - 1);
            return AppRun.texts(list).contains("没有更多了");
        });
        // Exactly 12 content rows means page 2 added the last two guides without repeating any
        // from page 1.
        assertEquals(12, rows.getContentItemCount());
    }
}
