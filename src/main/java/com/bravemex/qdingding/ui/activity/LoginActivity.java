/*
 * Logs a user in with a phone number and a code sent by text message. A valid phone enables a
 * request for the code, and a successful request disables the button and starts a 60-second
 * countdown. A Timer runs the countdown, and each tick is posted to the UI thread to change the
 * button text. Login sends the phone and code together. On success it saves the user info and the
 * phone number, then opens MainActivity. Browsing without logging in opens MainActivity with guest
 * ids when this screen is the task's root.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.LoginHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.LoginResponse;
import com.bravemex.qdingding.http.response.ValidationLoginResponse;
import com.bravemex.qdingding.utils.SaveAndCleanUserInfo;

import java.util.Timer;
import java.util.TimerTask;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.ActivityList;
import pelvirel.smklib.utils.sharedpref.MyLoading;

public class LoginActivity extends BaseLayoutActivity implements View.OnClickListener {

    @Bind(R.id.id_phone)
    EditText id_phone;
    @Bind(R.id.id_validation)
    EditText id_validation;
    @Bind(R.id.btn_validation)
    Button btn_validation;

    private TextView id_register;
    private Button id_login;
    private TextView id_look;
    /**
     * Seconds left on the resend countdown, reset to 60 when the countdown ends or a code request
     * is refused.
     */
    private int times=60;
    /**
     * Set only once a code request succeeds, so it stays null until the first success.
     */
    private Timer timer=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_login);
        // Must come after setMyContentView, since the @Bind fields are looked up in the content
        // that call installs.
        ButterKnife.bind(this);
        initTitle();
        init();
    }

    @Override
    protected void initTitle() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        toolbarTitle.setText("登录");
    }

    /**
     * 初始化布局
     */
    private void init() {
        id_register = (TextView) findViewById(R.id.id_register);
        id_register.setOnClickListener(this);
        id_login = (Button) findViewById(R.id.id_login);
        id_login.setOnClickListener(this);
        btn_validation.setOnClickListener(this);
        id_look = (TextView) findViewById(R.id.id_look);
        id_look.setOnClickListener(this);
        // Prefills the phone number saved by the last successful login, or an empty string if none
        // was saved.
        id_phone.setText(mConfig.getString("LOGIN_USER_EXIT",""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_validation:
                // A code is requested only for an 11-digit number that starts with 1 followed by
                // 3, 4, 5 or 8. For example "13812345678" passes and "12812345678" gets the format
                // error toast.
                String mobiles = id_phone.getText().toString();
                if(TextUtils.isEmpty(mobiles)){
                    Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                else if(mobiles.matches("[1][3458]\\d{9}")) {
                    getLoginCode();
                }else{
                    Toast.makeText(LoginActivity.this, "电话号码格式输入有误!", Toast.LENGTH_SHORT).show();
                }
                break;
            //登录
            case R.id.id_login:
                String mobile = id_phone.getText().toString();
                if(TextUtils.isEmpty(mobile)){
                    Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                else if(mobile.matches("[1][3458]\\d{9}")) {
                    RequestsLogin();
                }else{
                    Toast.makeText(LoginActivity.this, "电话号码格式输入有误!", Toast.LENGTH_SHORT).show();

                }
                break;
            //不登录浏览
            case R.id.id_look:
                // When this activity is the only one in its task, MainActivity is started first so
                // that finishing does not leave the task empty. Guest ids are written only when
                // the inherited IS_LOGIN_SUCCESS flag is false.
                if (isTaskRoot()) {
                    if (!IS_LOGIN_SUCCESS) {
                        mConfig.setString("USER_ID", "0");
                        mConfig.setString("CENTER_ID", "2");
                        mConfig.setString("STUDENT_ID", "0");
                    }
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            //注册
            case R.id.id_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.layout_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取登录验证码接口
     */
    private void getLoginCode() {
        // The progress dialog is passed to ApiRequests along with the callback and parameters.
        AlertDialog pd=MyLoading.getInstance().getProgressDialog(this,"正在获取验证码...");
        ApiParameters params=new ApiParameters();
        params.addParam("mobile",id_phone.getText().toString());
        ApiRequests.getLoginCode(new ApiCallBack<ValidationLoginResponse>() {
            @Override
            public void onSuccess(ValidationLoginResponse responseInfo) {
                if(responseInfo!=null){
                    ApiError error = responseInfo.getError();
                    // An error code of 0 means the code was sent. Any other code is shown to the
                    // user with the server's message.
                    if(error.getErrCode()==0){
                        btn_validation.setClickable(false);
                        timer=new Timer();
                        // The first tick fires after one second and the next ones follow every
                        // second, so the button shows "59s" first and reaches zero after 60 ticks.
                        timer.schedule(AgainSetTime(),1000,1000);
                        Toast.makeText(LoginActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();

                    }else{
                        // Stops any countdown already running and makes the button usable again
                        // right away.
                        if(timer!=null){
                            timer.cancel();
                        }
                        btn_validation.setClickable(true);
                        btn_validation.setText("重新获取");
                        times=60;
                        Toast.makeText(LoginActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LoginActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();

            }
        },pd,params);
    }

    /**
     * 重置计时
     */
    private TimerTask AgainSetTime(){
        return new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, and Android views may only be
                // changed on the UI thread, so every update is posted there.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        times--;
                        btn_validation.setText(times+"s");
                        // When the countdown reaches zero, the timer stops, the button is enabled
                        // again and times goes back to 60 for the next request.
                        if(times==0){
                            timer.cancel();
                            btn_validation.setText("重新获取");
                            btn_validation.setClickable(true);
                            times=60;
                        }
                    }
                });

            }
        };
    }

    /**
     * 登录接口
     */
    private void RequestsLogin(){
        // Both phone and code must be non-empty. Otherwise only the "complete the login info"
        // toast is shown.
        if(!id_phone.getText().toString().equals("")&&!id_validation.getText().toString().equals("")){
            AlertDialog pd= MyLoading.getInstance().getProgressDialog(this,"登录中...");
            ApiParameters params=new ApiParameters();
            params.addParam("mobile",id_phone.getText().toString());
            params.addParam("validateCode",id_validation.getText().toString());

            ApiRequests.Login(new ApiCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse responseInfo) {
                    if(responseInfo!=null){
                        ApiError error = responseInfo.getError();
                        if(error.getErrCode()==0){
                            LoginHttpObj obj = responseInfo.getObj();
                            // Saves the returned user object into the shared config before the
                            // next screen reads it.
                            SaveAndCleanUserInfo.SaveUserInfo(mConfig,obj);
                            Toast.makeText(LoginActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                            // Stored under the key that init reads, so the next visit prefills
                            // this number.
                            mConfig.setString("LOGIN_USER_EXIT",id_phone.getText().toString());
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Called only after MainActivity has been started, so the new screen
                            // is already requested when ActivityList's exit runs.
                            ActivityList.getInstance().exit();
                        }else{
                            Toast.makeText(LoginActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The exception's message is appended to the toast text as is.
                    Toast.makeText(LoginActivity.this, "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            },pd,params);


        }
        else {
            Toast.makeText(this,"请完善登录信息",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event is still passed to the superclass
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
