/*
 * Walks RegisterActivity from the login screen through every check. Each submit presses register
 * and expects the toast for the first field still wrong, so the order of steps follows the order
 * the screen validates. The avatar goes through a permission request, the picker and the crop,
 * answered with receiveResult. The region comes from SelectRegionActivity's CascadingMenuView, and
 * the code is the one ApiServer recorded for the phone. On success the screen finishes, starts
 * MainActivity and leaves the new account in the stored preferences.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.find;
import static com.bravemex.qdingding.AppRun.pickPhoto;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.widget.CascadingMenuView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/** Registering from the login screen: each field checked in the screen's order, the avatar uploaded, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private ApiServer server;
    /**
     * Shared with the submit and text helpers so they act on the screen under test.
     */
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersThroughEachCheckInTurn() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // The picked file is named baby.png so the crop intent's data path can be checked against
        // it.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "baby.png"))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.id_register).performClick();
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        submit("请选择头像");

        // The avatar: storage permission, the picker, then the system crop, answered as Android would.
        register.findViewById(R.id.head_image).performClick();
        String[] asked = shadowOf(register).getLastRequestedPermission().requestedPermissions;
        // Request code 1 with both permissions granted answers the storage request; the screen
        // then starts the picker.
        register.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(register).getNextStartedActivity();
        shadowOf(register).receiveResult(picker, Activity.RESULT_OK, pickPhoto(picker, 1));
        Intent crop = shadowOf(register).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().getPath().endsWith("baby.png"));
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // This crop result carries the bitmap in the "data" extra rather than in a file.
        shadowOf(register).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        submit("请选择昵称");

        text(R.id.nickName, "乐乐爸爸");
        submit("请选择区域");

        register.findViewById(R.id.area).performClick();
        Intent regionIntent = shadowOf(register).getNextStartedActivity();
        SelectRegionActivity region = Robolectric.buildActivity(SelectRegionActivity.class, regionIntent).setup().get();
        // The menu appears only once region data has loaded, so the test waits for it.
        waitFor(() -> find(region.getWindow().getDecorView(), CascadingMenuView.class) != null);
        CascadingMenuView menu = find(region.getWindow().getDecorView(), CascadingMenuView.class);
        // The third column lists districts; position 1 is the one shown as 海淀区, and picking it
        // finishes the region screen with a result.
        tap((ListView) menu.getChildAt(2), 1);
        assertTrue(region.isFinishing());
        shadowOf(register).receiveResult(regionIntent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals("北京市 北京市 海淀区", ((android.widget.TextView) register.findViewById(R.id.area)).getText().toString());
        submit("请输入手机号码");

        text(R.id.id_phone, "13600000006");
        submit("请输入验证码");

        register.findViewById(R.id.btn_validation).performClick();
        // The server keeps the last code sent to each number, and the test types it in as a user
        // would from the SMS.
        waitFor(() -> server.lastSms("13600000006") != null);
        text(R.id.id_validation, server.lastSms("13600000006"));
        submit("请阅读并同意用户使用协议");

        register.findViewById(R.id.id_agreement).performClick();
        // Once the agreement is ticked the phone format is checked, and this malformed number is
        // rejected.
        text(R.id.id_phone, "12600000006");
        submit("手机号输入有误!");

        text(R.id.id_phone, "13600000006");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(register::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Registration also logs in: the stored settings hold the name, the district with its
        // centre, an uploaded headImg/ avatar and one member.
        SmkConfig config = PreferenceConfig.getPreferenceConfig(register);
        assertTrue(config.getBoolean("IS_LOGIN_SUCCESS", false));
        assertEquals("乐乐爸爸", config.getString("USER_NAME", ""));
        assertEquals("北京市 北京市 海淀区", config.getString("DISTRICT", ""));
        assertEquals("海淀中心", config.getString("CENTER", ""));
        assertTrue(config.getString("USER_HEADIMAGE", "").startsWith("headImg/"));
        assertEquals(1, config.getInt("MEMBERS", 0));
    }

    /**
     * Presses register and compares the latest toast, which proves every earlier field now passes
     * and this one is the first to fail.
     */
    private void submit(String toast) {
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void text(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /**
     * Builds the row view from the adapter and clicks it through performItemClick, so the
     * ListView's item click listener runs with position passed as both position and id.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
