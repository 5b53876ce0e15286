/*
 * Covers the nickname editor MyInfoForResultActivity, which is opened from MyInfoActivity for a
 * result or built directly with update_title and value extras. setUp logs in before every test and
 * keeps the SmkConfig, so tests read USER_NAME as the app stored it. One test walks a blank entry
 * and then an accepted one back to the info screen. The other sets USER_ID to an account the
 * server lacks, so the save is refused.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.logIn;
import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravemex.qdingding.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/** Changing the nickname from my information. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoForResultActivityTest {
    private ApiServer server;
    private SmkConfig config;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        config = logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newNicknameIsSavedAndShown() {
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_nickname).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        MyInfoForResultActivity editor = Robolectric.buildActivity(MyInfoForResultActivity.class, open).setup().get();
        assertTrue(texts(editor.getWindow().getDecorView()).contains("修改昵称"));
        EditText field = (EditText) editor.findViewById(R.id.editor);
        // The field opens holding the current nickname passed in by the info screen.
        assertEquals("乐乐妈妈", field.getText().toString());

        // Whitespace alone counts as empty: the prompt text appears and the editor stays open.
        field.setText("   ");
        editor.findViewById(R.id.toolbar_right).performClick();
        assertEquals("温馨提示： 昵称不可为空!", ((TextView) editor.findViewById(R.id.prompt)).getText().toString());
        assertFalse(editor.isFinishing());

        // The stored name has the inner space removed, so "乐乐 妈咪" is saved as "乐乐妈咪".
        field.setText("乐乐 妈咪");
        editor.findViewById(R.id.toolbar_right).performClick();
        // Saving goes to the server, so the test waits until the editor finishes itself.
        waitFor(editor::isFinishing);
        assertEquals("乐乐妈咪", config.getString("USER_NAME", ""));
        // The editor's own result code and intent are handed to the info screen, which then shows
        // the new name.
        shadowOf(info).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("乐乐妈咪", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
        // Logging in again reloads USER_NAME from the server, proving the change was stored there
        // and not only on the device.
        assertEquals("乐乐妈咪", logIn(server, "13800000001").getString("USER_NAME", ""));
    }

    @Test
    public void refusedChangeKeepsTheScreenOpen() {
        config.setString("USER_ID", "99"); // an account the server no longer has
        Intent open = new Intent().putExtra("update_title", "昵称").putExtra("value", "乐乐妈妈");
        MyInfoForResultActivity editor = Robolectric.buildActivity(MyInfoForResultActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.editor)).setText("乐乐妈咪");
        editor.findViewById(R.id.toolbar_right).performClick();
        // On refusal the failure toast shows, the editor stays open and USER_NAME keeps its old
        // value.
        waitFor(() -> "更改昵称失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals("乐乐妈妈", config.getString("USER_NAME", ""));
    }
}
