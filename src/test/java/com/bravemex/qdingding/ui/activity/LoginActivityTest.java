/*
 * Exercises the login screen against the local API server: asking for an SMS code, logging in with
 * it, the on-screen checks, the server's refusals, and browsing as a guest. setUp starts the
 * server, builds the activity and keeps its phone, code and get-code views in fields that each
 * test drives. Outcomes are read from toasts, from the activity started next, from the shared
 * preference config and from the local database cache.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.StudentHttpObj;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.List;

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

/** Logging in with the phone and the SMS code, and browsing as a guest. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ApiServer server;
    private LoginActivity login;
    private EditText phone, code;
    private Button getCode;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = (EditText) login.findViewById(R.id.id_phone);
        code = (EditText) login.findViewById(R.id.id_validation);
        getCode = (Button) login.findViewById(R.id.btn_validation);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsInWithTheCodeSentByText() {
        phone.setText("13800000001");
        getCode.performClick();
        // Once a code is sent the button counts down. Seeing "59s" proves the countdown has
        // started, and during the countdown the button is not clickable.
        waitFor(() -> getCode.getText().toString().equals("59s"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(getCode.isClickable());

        // The code the server recorded for this phone is typed in, so the login uses exactly what
        // was sent.
        code.setText(server.lastSms("13800000001"));
        login.findViewById(R.id.id_login).performClick();
        // A successful login finishes this screen and starts MainActivity.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The user, student and centre details from the server reply are stored in preferences,
        // together with the phone used to log in.
        SmkConfig config = PreferenceConfig.getPreferenceConfig(login);
        assertTrue(config.getBoolean("IS_LOGIN_SUCCESS", false));
        assertEquals("1", config.getString("USER_ID", ""));
        assertEquals("乐乐妈妈", config.getString("USER_NAME", ""));
        assertEquals("11", config.getString("STUDENT_ID", ""));
        assertEquals("乐乐", config.getString("STUDENT_NAME", ""));
        assertEquals("海淀中心", config.getString("CENTER", ""));
        assertEquals("2", config.getString("CENTER_ID", ""));
        assertEquals(2, config.getInt("MEMBERS", 0));
        assertEquals("13800000001", config.getString("LOGIN_USER_EXIT", ""));
        // The student list is cached in the database under "all_students" and user id "1". That
        // can land after the screen has finished, hence the wait for two students.
        waitFor(() -> {
            List<StudentHttpObj> students = DBUtil.getListByApiAsArray("all_students", "1", StudentHttpObj.class);
            return students != null && students.size() == 2;
        });
    }

    @Test
    public void screenChecksAndServerRefusals() {
        // The checks go in screen order and each ends in a toast. First comes an empty phone when
        // asking for a code, then a malformed number on login, then a valid number with no code.
        getCode.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("12800000001");
        login.findViewById(R.id.id_login).performClick();
        assertEquals("电话号码格式输入有误!", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        login.findViewById(R.id.id_login).performClick();
        assertEquals("请完善登录信息", ShadowToast.getTextOfLatestToast());

        // An unregistered number is refused by the server. The button then resets to its retry
        // label and is clickable again.
        phone.setText("13500000009");
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().equals("重新获取"));
        assertEquals("该手机号未注册，请先注册", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isClickable());

        phone.setText("13800000001");
        // A wrong code leaves the screen open and stores no login flag.
        code.setText("000000");
        login.findViewById(R.id.id_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(PreferenceConfig.getPreferenceConfig(login).getBoolean("IS_LOGIN_SUCCESS", false));
    }

    @Test
    public void guestBrowsesWithTheGuestIds() {
        // Guest browsing finishes the screen straight after the click, with nothing to wait for.
        // It stores the guest ids: user 0, student 0 and centre 2.
        login.findViewById(R.id.id_look).performClick();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SmkConfig config = PreferenceConfig.getPreferenceConfig(login);
        assertEquals("0", config.getString("USER_ID", ""));
        assertEquals("2", config.getString("CENTER_ID", ""));
        assertEquals("0", config.getString("STUDENT_ID", ""));
    }
}
