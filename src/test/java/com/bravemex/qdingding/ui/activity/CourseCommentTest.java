/*
 * Runs the comment flow across two activities against a fresh ApiServer; start() builds each
 * activity and records its controller so tearDown can end them before stopping the server. The
 * test opens course details for course 78, follows the for-result intent into
 * CourseCommentActivity, checks that empty content is refused, then gives stars, text and a photo
 * returned as a picker result. After submitting, it passes the comment screen's result back to the
 * details screen and checks the details reloaded.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;
import server.ApiServer;

/**
 * 乐乐 (13800000001) attended last week's 认识颜色 (course 78) and comments on it from its
 * details: stars, text and a photo from the picker; the details then show the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentTest {
    private ApiServer server;
    /**
     * Controllers of every activity built through start(), ended in tearDown.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // Takes each activity through pause, stop and destroy before the server is stopped.
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void commentWithStarsTextAndAPhoto() throws Exception {
        AppRun.logIn(server, "13800000001");
        CourseDetailsActivity details = start(CourseDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseDetailsActivity.class).putExtra("type", "0").putExtra("courseId", "78"));
        // The details must show "去评价" before the reservation button can be clicked.
        AppRun.waitForText(details, "去评价");
        details.findViewById(R.id.reservation).performClick();
        // The for-result intent is kept so the comment screen's result can be routed back to the
        // details later.
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        CourseCommentActivity comment = start(CourseCommentActivity.class, request.intent);
        assertTrue(AppRun.texts(comment.getWindow().getDecorView()).contains("课程:L2NK 认识颜色"));

        comment.findViewById(R.id.btn_submit).performClick();
        // Submitting before any text is entered only shows a toast.
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());

        comment.findViewById(R.id.img_teacher_4).performClick();
        ((android.widget.EditText) comment.findViewById(R.id.et_content)).setText("宝宝很喜欢这节课");
        RecyclerView photos = (RecyclerView) comment.findViewById(R.id.recycler_view);
        // Clicking the first photo cell opens the photo picker.
        photos.getChildAt(0).performClick();
        Intent pick = shadowOf(comment).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // A real 8x8 JPEG is written so the returned path points to an image file.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's answer is simulated with the chosen path under "SELECTED_PHOTOS".
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        assertEquals(2, photos.getAdapter().getItemCount());

        comment.findViewById(R.id.btn_submit).performClick();
        // A successful submit finishes the comment screen and shows "评论成功".
        AppRun.waitFor(comment::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        shadowOf(details).receiveResult(request.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        RecyclerView comments = (RecyclerView) details.findViewById(R.id.list_recyclerview);
        // After the result is received the details reload to two comment items, and the
        // reservation button is no longer shown.
        AppRun.waitFor(() -> ((BaseListAdapter<?>) comments.getAdapter()).getContentItemCount() == 2);
        assertFalse(details.findViewById(R.id.reservation).isShown());
    }
}
