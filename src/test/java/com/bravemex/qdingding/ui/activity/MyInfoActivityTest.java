/*
 * Exercises MyInfoActivity against a per-test ApiServer: logging out, replacing the avatar and
 * choosing the current child. logIn returns the SmkConfig the app reads, so tests assert on keys
 * such as USER_ID, STUDENT_ID and USER_HEADIMAGE. They also check the student list cached through
 * DBUtil under "all_students". The avatar test plays the Android picker and crop by answering each
 * started intent with receiveResult. The child test keeps MainActivity's controller across a pause
 * and restart, so the same course fragment can be seen following the new STUDENT_ID.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.logIn;
import static com.bravemex.qdingding.AppRun.pickPhoto;
import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.StudentHttpObj;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/** My information: log out, change the avatar, switch the current child. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logOutClearsTheAccountButKeepsThePhone() {
        // LOGIN_USER_EXIT is stored here so the final check, that the login screen prefills the
        // phone field, has a value to read.
        SmkConfig config = logIn(server, "13800000001");
        config.setString("LOGIN_USER_EXIT", "13800000001");
        // The account's two children are cached after login without blocking, so the test waits
        // for both before the screen reads them.
        waitFor(() -> DBUtil.getListByApiAsArray("all_students", "1", StudentHttpObj.class).size() == 2);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertTrue(texts(info.getWindow().getDecorView()).contains("乐乐  男"));

        info.findViewById(R.id.exitLogin).performClick();
        assertTrue(info.isFinishing());
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears the login flag, user id and student id, while IS_SPLASH is left true.
        assertFalse(config.getBoolean("IS_LOGIN_SUCCESS", false));
        assertNull(config.getString("USER_ID", null));
        assertNull(config.getString("STUDENT_ID", null));
        assertTrue(config.getBoolean("IS_SPLASH", false));
        // The cached children for account "1" are removed only after the click returns, hence the
        // wait.
        waitFor(() -> DBUtil.getListByApiAsArray("all_students", "1", StudentHttpObj.class).isEmpty());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.id_phone)).getText().toString());
    }

    @Test
    public void newAvatarIsCroppedAndUploaded() throws Exception {
        // An 800 x 800 JPEG is written to public Pictures so the photo picked below has a real
        // file behind it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.jpg"))) {
            Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SmkConfig config = logIn(server, "13800000001");
        String before = config.getString("USER_HEADIMAGE", "");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.upload_head_image).performClick();
        Intent picker = shadowOf(info).getNextStartedActivity();
        // Answering the picker makes MyInfoActivity start the crop intent that is read next.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, pickPhoto(picker, 1));

        // The system crop writes its 640 x 640 picture where the app asked.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("JPEG", crop.getStringExtra("outputFormat"));
        // The app names the crop's output file through EXTRA_OUTPUT; the test writes the cropped
        // picture there itself.
        File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(output)) {
            Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty because the picture lives in the output file, not in extras.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> "更改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = config.getString("USER_HEADIMAGE", "");
        // The new head image path must start with headImg/ and differ from the old one; the
        // message argument shows the value on failure.
        assertTrue(after, after.startsWith("headImg/") && !after.equals(before));
        // The crop file is gone after the upload succeeds.
        assertFalse(output.exists());
    }

    @Test
    public void switchedChildIsTheOneTheCourseListFollows() {
        // This account has two children of its own, cached under account "3".
        SmkConfig config = logIn(server, "13700000003");
        waitFor(() -> DBUtil.getListByApiAsArray("all_students", "3", StudentHttpObj.class).size() == 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.id_know).performClick();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // Page 1 of the main pager hosts Fragment_RBnot, which exists only once the pager creates
        // it.
        waitFor(() -> upcoming(main) != null);
        View upcoming = upcoming(main).getView();
        // With the first child chosen, the upcoming courses include both 认识颜色 and 手指画.
        waitFor(() -> texts(upcoming).toString().contains("认识颜色"));
        assertTrue(texts(upcoming).toString().contains("手指画"));

        // MainActivity is paused and stopped, not destroyed, so the fragment view held in upcoming
        // is the one checked after restart.
        controller.pause().stop();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        ViewGroup cards = (ViewGroup) info.findViewById(R.id.layout_students);
        // Cards keep the cached order; choosing the second card sets STUDENT_ID to "32".
        assertEquals("豆豆  女", texts(cards.getChildAt(0)).get(0));
        assertEquals("丁丁  男", texts(cards.getChildAt(1)).get(0));
        cards.getChildAt(1).findViewById(R.id.layout_choose).performClick();
        assertEquals("32", config.getString("STUDENT_ID", ""));
        info.finish();

        // After restart and resume the course list follows the new child: 认识颜色 drops out while 手指画
        // stays.
        controller.restart().resume();
        waitFor(() -> !texts(upcoming).toString().contains("认识颜色"));
        assertTrue(texts(upcoming).toString().contains("手指画"));
    }

    /** Tapping the chosen child changes nothing; with no child chosen, a tap chooses one. */
    @Test
    public void tappingTheChosenOrAFirstChildCard() {
        SmkConfig config = logIn(server, "13700000003");
        waitFor(() -> DBUtil.getListByApiAsArray("all_students", "3", StudentHttpObj.class).size() == 2);
        // refreshData_NotGo is static and outlives any one screen, so it is reset here and the
        // assertion reflects only this tap.
        Fragment_RBnot.refreshData_NotGo = false;
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        ViewGroup cards = (ViewGroup) info.findViewById(R.id.layout_students);
        // Card 0 is the child already chosen, so tapping it must leave the flag false.
        cards.getChildAt(0).findViewById(R.id.layout_choose).performClick();
        assertFalse(Fragment_RBnot.refreshData_NotGo);

        // STUDENT_ID "0" stands for no child chosen; tapping a card must then choose it.
        config.setString("STUDENT_ID", "0");
        info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        cards = (ViewGroup) info.findViewById(R.id.layout_students);
        cards.getChildAt(1).findViewById(R.id.layout_choose).performClick();
        assertEquals("32", config.getString("STUDENT_ID", ""));
    }

    /**
     * Finds the Fragment_RBnot hosted by MainActivity through AppRun.fragment; callers wait until
     * it is non-null.
     */
    private static Fragment upcoming(MainActivity main) {
        return AppRun.fragment(main, Fragment_RBnot.class);
    }
}
