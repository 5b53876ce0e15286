/*
 * Drives ActivityCommentActivity both as the details page opens it and when built directly. The
 * first test logs in an enrolled user, picks three stars, text and one photo, and submits. It then
 * checks that one more file appears in the server's upload folder and that the screen finishes
 * with result 300 for the details page. The second test checks the empty-text guard, which toasts
 * before any request, and that the server's refusal for an enrolment not yet passed toasts a
 * failure and leaves the screen open.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.waitFor;
import static com.bravemex.qdingding.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Commenting on an activity from its details: stars, text, a photo uploaded first, then the comment. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCommentActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the comment screen as the details' 评论 button does, for an activity the user enrolled in. */
    private ActivityCommentActivity openFromDetails(String activityId) {
        // The comment screen is reached through the details page, which checks that the page's
        // comment button starts it for result with request code 300 and the activity id, and the
        // screen is then built from that very intent. It waits for 取消报名, so it needs a logged-in
        // user who is enrolled in the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiDetailWebViewActivity.class);
        intent.putExtra("url", "http://api.example:8080/webapp/a/qd/activity/activityDetail?activityId=" + activityId + "&type=app");
        intent.putExtra("activityId", activityId);
        intent.putExtra("collectNumber", "0");
        intent.putExtra("shareContent", "亲子运动会");
        ActivitiDetailWebViewActivity detail = Robolectric.buildActivity(ActivitiDetailWebViewActivity.class, intent).setup().get();
        waitForText(detail, "取消报名");
        detail.findViewById(R.id.comment_rl).performClick();
        ShadowActivity.IntentForResult comment = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(300, comment.requestCode);
        assertEquals(activityId, comment.intent.getStringExtra("activityId"));
        return Robolectric.buildActivity(ActivityCommentActivity.class, comment.intent).setup().get();
    }

    @Test
    public void commentWithStarsTextAndPhotoIsPosted() throws Exception {
        AppRun.logIn(server, "13800000001");
        ActivityCommentActivity comment = openFromDetails("1");
        waitForText(comment, "亲子运动会");
        comment.findViewById(R.id.img_totalscore_3).performClick();
        ((EditText) comment.findViewById(R.id.et_content)).setText("孩子玩得很开心");

        RecyclerView photos = (RecyclerView) comment.findViewById(R.id.recycler_view);
        // Idling the main looper lays out the photo list; before that,
        // findViewHolderForAdapterPosition(0) has no holder to return.
        shadowOf(Looper.getMainLooper()).idle();
        // With no photo chosen the list holds one item, and tapping it starts the picker for a
        // result. After one photo comes back the count is 2, so the photo is added next to that
        // item.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(comment).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // The picker's reply is fed back by hand, with the chosen path listed under
        // SELECTED_PHOTOS.
        shadowOf(comment).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        assertEquals(2, photos.getAdapter().getItemCount());

        // Uploads sit in one folder per day, and count sums the files across all of them, so the
        // before-and-after difference holds whichever day folder the server writes to.
        File uploads = new File("target/server-uploads/activityComment");
        int before = count(uploads);
        comment.findViewById(R.id.btn_submit).performClick();
        // The screen closes only after the upload and the post, so waiting for it to finish comes
        // before the toast and result are read.
        waitFor(comment::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(300, shadowOf(comment).getResultCode());
        assertEquals(before + 1, count(uploads));
    }

    @Test
    public void emptyTextIsRefusedAndAPendingEnrolmentCannotComment() {
        AppRun.logIn(server, "13700000003"); // enrolled in activity 2, not yet passed
        // Built directly with only the activityId and activityName extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCommentActivity.class);
        intent.putExtra("activityId", "2");
        intent.putExtra("activityName", "绘本故事会");
        ActivityCommentActivity comment = Robolectric.buildActivity(ActivityCommentActivity.class, intent).setup().get();
        // With no text the screen refuses before making a request, which is why this toast is
        // asserted without waiting.
        comment.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());

        ((EditText) comment.findViewById(R.id.et_content)).setText("还没参加");
        comment.findViewById(R.id.btn_submit).performClick();
        // This time the request goes out, so the failure toast is awaited; the screen must stay
        // open for another try.
        waitFor(() -> "发表评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!comment.isFinishing());
    }

    /**
     * Treats each entry of dir as a folder and adds up the entries inside it. When dir does not
     * exist, listFiles returns null and the count is 0, so on a clean run the first upload gives 0
     * before and 1 after.
     */
    private static int count(File dir) {
        int n = 0;
        File[] days = dir.listFiles();
        for (File day : days == null ? new File[0] : days) {
            n += day.list().length;
        }
        return n;
    }
}
