/*
 * Drives the course details screen against a local API server seeded with fixed courses, logging
 * in as a parent and then checking the text, list rows and toasts it shows. Each test opens the
 * screen through open(), which keeps the activity controller, and tearDown destroys that activity
 * before stopping the server. Tests that need other data stop the default server and start a
 * reseeded one in the same field before logging in. The reservation button changes meaning with
 * the booking's state, so most tests click it and then wait for its next label.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.ui.popwindown.SginInDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import server.ApiServer;

/**
 * Course details and what its action button does there: join and leave the waiting list,
 * cancel a booking, ask for leave, show the sign-in code.
 * Seeded course ids: 78 is last week's 认识颜色 that 乐乐 (13800000001) attended; 96 is next
 * week's 手指画 for two, booked by both children of 13700000003.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {
    /**
     * Replaced by tests that need different seed data; tearDown stops whichever instance is
     * current, so a test must stop the old server before assigning a new one.
     */
    private ApiServer server;
    /**
     * Set only by open(); it stays null in a test that never opens the screen, which is why
     * tearDown checks it before driving the lifecycle.
     */
    private ActivityController<CourseDetailsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is paused, stopped and destroyed before the server goes away.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private CourseDetailsActivity open(int courseId) {
        // The course id travels as a string extra, so 78 becomes "78"; "type" is always "0" in
        // these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class)
                .putExtra("type", "0").putExtra("courseId", String.valueOf(courseId));
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        controller = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup();
        return controller.get();
    }

    private static List<String> texts(Activity activity) {
        // Reads only the activity's own decor view, so text in a dialog's separate window is not
        // included.
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void detailsShowTheCourseItsPricesStateAndComments() {
        AppRun.logIn(server, "13800000001");
        CourseDetailsActivity details = open(78);
        // This label is the sign that the details have been rendered before every text is read at
        // once.
        AppRun.waitForText(details, "去评价");
        List<String> shown = texts(details);
        for (String text : new String[]{"L2NK 认识颜色", "¥170.0", "¥180", "09:00-10:00", "A教室", "1/6", "已签到",
                "新课", "热门", "会员立减", "2券可用", "¥160.0", "3-4人"}) {
            // The message carries every text on screen, so a failure shows what was actually
            // displayed.
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // Course 78 already shows as signed in, and the sign-in button must stay hidden.
        assertFalse(details.findViewById(R.id.signIn).isShown());
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.layout_addImages)).getChildCount());
        RecyclerView comments = (RecyclerView) details.findViewById(R.id.list_recyclerview);
        // Comments fill the list on their own, so this waits for the single comment rather than
        // asserting at once.
        AppRun.waitFor(() -> ((BaseListAdapter<?>) comments.getAdapter()).getContentItemCount() == 1);
    }

    @Test
    public void joinTheWaitingListThenLeaveIt() {
        AppRun.logIn(server, "13800000001");
        CourseDetailsActivity details = open(96);
        AppRun.waitForText(details, "加入候补");
        // Course 96 is full for two, so for this user the button joins the waiting list.
        details.findViewById(R.id.reservation).performClick();
        AppRun.waitForText(details, "取消候补");
        assertEquals("已加入候补，排在第1位", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(details).contains("排位中"));
        // The asserted selection states are 2 while on the waiting list and 4 after leaving it.
        assertEquals(2, details.courseSelectionState);

        details.findViewById(R.id.reservation).performClick();
        AppRun.waitForText(details, "加入候补");
        assertEquals("已取消候补", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(details).contains("排位中"));
        assertEquals(4, details.courseSelectionState);
    }

    @Test
    public void cancelABookingFreesTheSeat() throws Exception {
        server.stop();
        // Adds a coupon for user 3, so after the cancel exactly one "1券可用" label must appear.
        server = AppRun.startServer("couponOfThree", seed -> seed.getAsJsonArray("coupons").add(JsonParser.parseString(
                "{\"id\":\"504\",\"user\":\"3\",\"name\":\"10元通用券\",\"showName\":\"通用券\",\"instruction\":\"抵扣10元\",\"moneyCut\":10,\"from\":-5,\"to\":60}")));
        AppRun.logIn(server, "13700000003");
        CourseDetailsActivity details = open(96);
        AppRun.waitForText(details, "取消预约");
        assertTrue(texts(details).contains("2/2"));
        details.findViewById(R.id.reservation).performClick();
        AppRun.waitForText(details, "立即预约");
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(details).contains("1/2"));
        assertFalse(texts(details).contains("已预约"));
        // Counts occurrences rather than using contains, so a duplicated coupon label would fail.
        assertEquals(1, java.util.Collections.frequency(texts(details), "1券可用"));

        // Leaving the screen reports the change to the caller: result code 200 with selection
        // state 3 after the cancel.
        details.findViewById(R.id.layout_left).performClick();
        assertEquals(200, shadowOf(details).getResultCode());
        assertEquals(3, shadowOf(details).getResultIntent().getIntExtra("courseSelectionState", 0));
    }

    @Test
    public void signInShowsTheCodeOfTheBooking() {
        AppRun.logIn(server, "13700000003");
        CourseDetailsActivity details = open(96);
        AppRun.waitForText(details, "签到");
        details.findViewById(R.id.signIn).performClick();
        // The dialog is reached through static members of SginInDialog, so the test waits on its
        // state before looking at the dialog.
        AppRun.waitFor(SginInDialog::getDialogState);
        assertTrue(SginInDialog.dialog.findViewById(R.id.singIn).isShown());
    }

    /** Two pages of comments shown: a cancelled booking, then a return from booking, show page 1 once in their place. */
    @Test
    public void reloadsListTheCommentsOnce() throws Exception {
        server.stop();
        server = AppRun.startServer("comments", seed -> {
            // Eleven comments for one course: one more than the ten the list holds after each
            // reload in this test.
            for (int i = 1; i <= 11; i++) {
                seed.getAsJsonArray("comments").add(JsonParser.parseString("{\"user\":\"1\",\"student\":\"11\",\"slot\":4,\"week\":-1,"
                        + "\"content\":\"手指画第" + i + "次\",\"stars\":[5,5,5,5]}"));
            }
        });
        AppRun.logIn(server, "13700000003");
        CourseDetailsActivity details = open(96);
        AppRun.waitForText(details, "取消预约");
        RecyclerView list = (RecyclerView) details.findViewById(R.id.list_recyclerview);
        BaseListAdapter<?> comments = (BaseListAdapter<?>) list.getAdapter();
        AppRun.waitFor(() -> {
            // Uses getItemCount, which counts every row, to reach the last position; it keeps
            // scrolling until the eleventh comment has loaded.
            list.scrollToPosition(comments.getItemCount() - 1);
            return comments.getContentItemCount() == 11;
        });

        list.scrollToPosition(0);
        // The list is scrolled back so the reservation button can be found before it is clicked.
        AppRun.waitFor(() -> details.findViewById(R.id.reservation) != null);
        details.findViewById(R.id.reservation).performClick();
        AppRun.waitForText(details, "立即预约");
        // After the cancel the list drops back to ten, so page one is shown once and not appended
        // to the eleven.
        AppRun.waitFor(() -> comments.getContentItemCount() == 10);

        details.findViewById(R.id.reservation).performClick();
        // With the booking cancelled, the button now starts the booking screen for a result with
        // request code 200.
        ShadowActivity.IntentForResult booking = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(200, booking.requestCode);
        AppRun.waitFor(() -> {
            list.scrollToPosition(comments.getItemCount() - 1);
            return comments.getContentItemCount() == 11;
        });
        // Returning from booking with state 1 must again leave ten comments, not ten added to the
        // eleven loaded meanwhile.
        shadowOf(details).receiveResult(booking.intent, 200, new Intent().putExtra("courseSelectionState", 1));
        AppRun.waitFor(() -> comments.getContentItemCount() == 10);
    }

    /** Pulled twice after the coupons are gone and a newer comment came in. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void refreshedDetailsKeepTheDiscountsAndRateEachComment() throws Exception {
        AppRun.logIn(server, "13800000001");
        CourseDetailsActivity details = open(78);
        AppRun.waitForText(details, "2券可用");
        RecyclerView comments = (RecyclerView) details.findViewById(R.id.list_recyclerview);
        BaseListAdapter<?> adapter = (BaseListAdapter<?>) comments.getAdapter();
        AppRun.waitFor(() -> adapter.getContentItemCount() == 1);
        server.stop();
        server = AppRun.startServer("nocoupons", seed -> {
            seed.add("coupons", new JsonArray());
            seed.getAsJsonArray("comments").add(JsonParser.parseString(
                    "{\"user\":\"1\",\"student\":\"11\",\"slot\":0,\"week\":-1,\"content\":\"还不错。\",\"stars\":[3,3,3,3]}"));
        });
        // Two pulls, each ending with exactly two comments, so a repeated refresh that appended
        // rows would fail.
        for (int pull = 0; pull < 2; pull++) {
            AppRun.pull(details.getWindow().getDecorView());
            // Position 2 must also be laid out; the tall screen from the h2000dp qualifier keeps
            // both comment rows on screen.
            AppRun.waitFor(() -> adapter.getContentItemCount() == 2 && comments.findViewHolderForAdapterPosition(2) != null);
        }
        assertTrue(texts(details).contains("会员立减"));
        assertFalse(texts(details).toString().contains("券可用"));
        // The newer three-star comment is expected at position 1, ahead of the older five-star one
        // at position 2.
        assertEquals(3, stars(comments, 1));
        assertEquals(5, stars(comments, 2));
    }

    /** A commenter's avatar that is no picture can't be decoded; the row keeps its placeholder. */
    @Test
    @Config(qualifiers = "h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarThatIsNoPictureIsLeftOut() throws Exception {
        // Text bytes under a .jpg name give the server a file that exists but holds no decodable
        // image.
        Path avatar = Paths.get("target/server-uploads/headImg/demo/no-picture.jpg");
        Files.createDirectories(avatar.getParent());
        Files.write(avatar, "no picture".getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The seeded user at index 2 gets the undecodable file as avatar.
        server = AppRun.startServer("noPictureAvatar", seed -> seed.getAsJsonArray("users").get(2).getAsJsonObject()
                .addProperty("avatar", "headImg/demo/no-picture.jpg"));
        AppRun.logIn(server, "13800000001");
        CourseDetailsActivity details = open(78);
        RecyclerView comments = (RecyclerView) details.findViewById(R.id.list_recyclerview);
        AppRun.waitFor(() -> comments.findViewHolderForAdapterPosition(1) != null);
        boolean[] failed = new boolean[1];
        // Loads the same path through the shared ImageLoader; only a DECODING_ERROR sets the flag,
        // so a failure of any other kind leaves it false and the wait never succeeds.
        ImageLoader.getInstance().loadImage("http://images.example:8080/qdingding-webapp/cdn/image/headImg/demo/no-picture.jpg",
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        failed[0] = failReason.getType() == FailReason.FailType.DECODING_ERROR;
                    }
                });
        AppRun.waitFor(() -> failed[0]);
    }

    private static int stars(RecyclerView comments, int position) {
        // The rating is read as the number of child views in the row's stars layout.
        return ((ViewGroup) comments.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stars_layout)).getChildCount();
    }

    /** The stand-in offers leave only within a day of the start, so this seed adds a course two hours from now. */
    @Test
    public void askForLeaveAfterConfirming() throws Exception {
        server.stop();
        // Seconds and nanos are zeroed so LocalTime.toString prints only hours and minutes, e.g.
        // 14:07, for the section start.
        LocalDateTime soon = LocalDateTime.now().plusHours(2).withSecond(0).withNano(0);
        // Counts weeks between the two Mondays, giving 0 or 1; it is 1 when two hours later falls
        // in the next week, e.g. Sunday 23:00 becomes Monday 01:00.
        int week = (int) ChronoUnit.WEEKS.between(LocalDateTime.now().toLocalDate().with(DayOfWeek.MONDAY),
                soon.toLocalDate().with(DayOfWeek.MONDAY));
        server = AppRun.startServer("leave", seed -> {
            seed.getAsJsonArray("sections").add(JsonParser.parseString("{\"id\":9,\"start\":\"" + soon.toLocalTime() + "\",\"end\":\"23:59\"}"));
            // The weekday comes from the course time itself (ISO 1 to 7), so a course that crosses
            // midnight lands on the next day.
            seed.getAsJsonArray("timetable").add(JsonParser.parseString("{\"center\":\"2\",\"weekday\":" + soon.getDayOfWeek().getValue()
                    + ",\"section\":9,\"serial\":1,\"level\":1,\"type\":0,\"theme\":\"认识动物\",\"classroom\":\"A教室\",\"price\":100,\"capacity\":6}"));
            seed.getAsJsonArray("bookings").add(JsonParser.parseString("{\"student\":\"11\",\"slot\":7,\"week\":" + week
                    + ",\"state\":\"ordered\",\"charge\":90}"));
        });

        AppRun.logIn(server, "13800000001");
        // The course id follows the week offset: 104 when the course is this week, 112 when it is
        // next week.
        CourseDetailsActivity details = open((week + 12) * 8 + 8);
        AppRun.waitForText(details, "请假");
        details.findViewById(R.id.reservation).performClick();
        // Clicking asks for confirmation first, so the latest dialog is checked for its question.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("您确定要请假吗?"));
        // The library dialog's left button is the one that confirms here.
        confirm.findViewById(pelvirel.smklib.R.id.dialog_left).performClick();
        AppRun.waitForText(details, "已请假");
        assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
        // After leave the button is hidden and the selection state becomes 5.
        assertFalse(details.findViewById(R.id.reservation).isShown());
        assertEquals(5, details.courseSelectionState);
    }
}
