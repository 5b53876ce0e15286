/*
 * Registers a new user from a cropped head image, nickname, region, phone number, SMS validation
 * code and agreement consent. The region comes from SelectRegionActivity (request 300), and the
 * image from the photo picker (request 1) followed by the system crop action (request 200); both
 * results arrive in onActivityResult. A successful code request starts a one-second Timer that
 * counts times down from 60 and re-enables the button at zero. Register runs only after upload
 * succeeds and receives the uploaded image list as JSON. On success it saves the user, opens
 * MainActivity and calls ActivityList exit.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.ImageResponse;
import com.bravemex.qdingding.http.response.RegisterResponse;
import com.bravemex.qdingding.http.response.ValidationRegisterResponse;
import com.bravemex.qdingding.utils.SaveAndCleanUserInfo;
import com.bravemex.qdingding.utils.SaveBitmap;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.ActivityList;
import pelvirel.smklib.utils.sharedpref.MyLoading;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseLayoutActivity implements View.OnClickListener {
    private TextView area;
    private Button btn_validation;
    private EditText id_validation;
    private EditText nickName;
    private Button btn_register;
    private EditText id_phone;
    private ImageView head_image;
    private CheckBox id_agreement;
    private TextView id_agreement_text;
    /**
     * Seconds left on the code countdown. It is reset to 60 when it reaches zero or when the
     * server rejects a code request.
     */
    private int times = 60;
    /**
     * Replaced by a new Timer on each successful code request and null before the first one; the
     * error branch and the countdown both cancel it.
     */
    private Timer timer = null;
    /**
     * areaId, cityId and provinceId start empty and are sent to SelectRegionActivity on every
     * visit. Only areaId reaches the server, as districtId.
     */
    private String areaId = "";
    private String cityId = "";
    private String imgUrl;

    private String provinceId = "";
    /**
     * Holds at most one saved image path, because a crop result clears the list before adding to
     * it; InfoComplete refuses to continue while it is empty.
     */
    private List<String> imagelist = new ArrayList<>();
    /**
     * The dialog opened by upload and dismissed by Register's callbacks. getRegisterCode declares
     * its own local pd, so it does not touch this field.
     */
    private AlertDialog pd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_register);
        initTitle();
        init();
        // mConfig is read only in Register's success callback, so assigning it after init is early
        // enough.
        mConfig = PreferenceConfig.getPreferenceConfig(this);
    }

    protected void initTitle() {
        toolbarTitle.setText("注册");
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
    }

    private void init() {
        area = (TextView) findViewById(R.id.area);
        area.setOnClickListener(this);
        btn_validation = (Button) findViewById(R.id.btn_validation);
        btn_validation.setOnClickListener(this);
        id_validation = (EditText) findViewById(R.id.id_validation);
        nickName = (EditText) findViewById(R.id.nickName);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        id_phone = (EditText) findViewById(R.id.id_phone);
        head_image = (ImageView) findViewById(R.id.head_image);
        head_image.setOnClickListener(this);
        id_agreement = (CheckBox) findViewById(R.id.id_agreement);
        id_agreement.setOnClickListener(this);
        id_agreement_text = (TextView) findViewById(R.id.id_agreement_text);
        id_agreement_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area:
                Intent regionIntent = new Intent();
                regionIntent.setClass(RegisterActivity.this, SelectRegionActivity.class);
                regionIntent.putExtra("areaId", areaId);
                regionIntent.putExtra("cityId", cityId);
                regionIntent.putExtra("provinceId", provinceId);
                startActivityForResult(regionIntent, 300);
                break;
            case R.id.btn_validation:
                String mobile = id_phone.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Accepts exactly 11 digits starting with 1 and then 3, 4, 5 or 8. For
                    // example, "13812345678" passes, "17012345678" fails on its second digit, and
                    // the ten-digit "1381234567" fails on length.
                    boolean isMobile = mobile.matches("[1][3458]\\d{9}");
                    if (isMobile) {
                        getRegisterCode();
                    } else {
                        Toast.makeText(RegisterActivity.this, "电话号码格式输入有误!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_register:
                InfoComplete();
                break;

            case R.id.head_image:
                // From M onward storage access is checked at runtime. Only the write permission is
                // tested, but both are requested, and onRequestPermissionsResult opens the picker
                // for request code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int grant = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                        requestPermissions(permissions, 1);
                    } else {
                        OpenPhoto();
                    }

                } else
                    OpenPhoto();
                break;
            case R.id.id_agreement:
                // The agreement text is dark when the box is checked and grey when it is not,
                // giving a visual cue alongside the check in InfoComplete.
                if (id_agreement.isChecked())
                    id_agreement_text.setTextColor(Color.parseColor("#4d4c4c"));
                else
                    id_agreement_text.setTextColor(Color.parseColor("#c7c6c6"));
                break;
            case R.id.id_agreement_text:
                Intent agreementIntent = new Intent(RegisterActivity.this, WebViewActivity.class);
                agreementIntent.putExtra("url", "http://webapp.example:8080/qdingding-webapp/assets/protocol.html");
                agreementIntent.putExtra("title", "使用协议");
                startActivity(agreementIntent);
                break;
            case R.id.layout_left:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called for every result; getHeadImage itself acts only on request codes 1 and 200, and
        // the region branch below needs both non-null data and request code 300.
        getHeadImage(requestCode, resultCode, data);
        if (data != null && 300 == requestCode) {
            String address = data.getExtras().getString("address");
            areaId = data.getExtras().getString("areaId");
            cityId = data.getExtras().getString("cityId");
            provinceId = data.getExtras().getString("provinceId");
            // The three ids are overwritten on any returned result, but the label changes only for
            // a non-empty address.
            if (address != null && !address.equals("")) {
                area.setText(address);
            }
        }
    }

    private void getRegisterCode() {
        // This local dialog is handed to the request, unlike Register, which passes null and
        // relies on the field dialog.
        final AlertDialog pd = MyLoading.getInstance().getProgressDialog(this, "正在获取验证码...");
        ApiParameters params = new ApiParameters();
        params.addParam("mobile", id_phone.getText().toString());
        ApiRequests.getRegisterCode(new ApiCallBack<ValidationRegisterResponse>() {
            @Override
            public void onSuccess(ValidationRegisterResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    // Error code 0 means the code was sent. The button is locked and the task
                    // first runs after one second and then once a second, so the label reads 59s,
                    // then 58s, and so on.
                    if (error.getErrCode() == 0) {
                        btn_validation.setClickable(false);
                        timer = new Timer();
                        timer.schedule(AgainSetTime(), 1000, 1000);
                        Toast.makeText(RegisterActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // On a server error any running countdown is stopped, and the button is
                        // unlocked and relabelled, so the user can ask again at once.
                        if (timer != null) timer.cancel();
                        btn_validation.setClickable(true);
                        btn_validation.setText("重新获取");
                        times = 60;
                        Toast.makeText(RegisterActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(RegisterActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, pd, params);
    }

    /**
     * json is the serialized upload result; it is added as picRes only when it is non-empty.
     */
    private void Register(String json) {
        ApiParameters params = new ApiParameters();
        params.addParam("mobile", id_phone.getText().toString());
        params.addParam("districtId", areaId);
        params.addParam("nickName", nickName.getText().toString());
        params.addParam("validateCode", id_validation.getText().toString());
        if (!json.equals("")) {
            imgUrl = json;
            params.addParam("picRes", json);
        }
        ApiRequests.Register(new ApiCallBack<RegisterResponse>() {
            @Override
            public void onSuccess(RegisterResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        SaveAndCleanUserInfo.SaveUserInfo(mConfig, responseInfo.getObj());
                        Toast.makeText(RegisterActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        // The success path returns here, so the pd.dismiss below runs only for an
                        // error response or a null response.
                        ActivityList.getInstance().exit();
                        return;
                    } else
                        Toast.makeText(RegisterActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                pd.dismiss();
                Toast.makeText(RegisterActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, null, params);
    }


    /**
     * The TimerTask runs on the Timer's own thread, so each tick posts to the UI thread before it
     * changes times or the button.
     */
    private TimerTask AgainSetTime() {
        return new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        times--;
                        btn_validation.setText(times + "s");
                        // After 60 ticks times reaches 0. The timer is cancelled, the button is
                        // restored and times goes back to 60, so the next request counts the full
                        // minute again.
                        if (times == 0) {
                            timer.cancel();
                            btn_validation.setText("重新获取");
                            btn_validation.setClickable(true);
                            times = 60;
                        }
                    }
                });
            }
        };
    }

    private void upload() {
        // Assigns the field rather than a local, because Register's callbacks must dismiss this
        // same dialog.
        pd = MyLoading.getInstance().getProgressDialog(RegisterActivity.this, "注册中...");

        ApiParameters par = new ApiParameters();
        par.addGETParam("Type", "headImg");
        par.addGETParam("IsThumbnail", "1");
        par.addImgList(imagelist);
        ApiRequests.uploadImage(new ApiCallBack<ImageResponse>() {
            @Override
            public void onSuccess(ImageResponse responseInfo) {
                Gson gson = new Gson();
                // The response's list is turned into a JSON string with Gson, which becomes the
                // picRes value in Register.
                String json = gson.toJson(responseInfo.getList());
                Register(json);
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(RegisterActivity.this, getString(R.string.network_fails), Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }, null, par);
    }

    // 请求码 1：选择照片后进入裁剪；200：裁剪完成，保存头像
    private void getHeadImage(int requestCode, int resultCode, Intent data) {
        Bitmap bmap;
        // Request 1 is the photo picker's result. Each selected path launches the crop action,
        // asking for a 1:1, 150×150 bitmap returned inline; OpenPhoto limits the picker to one
        // photo.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {
                for (int i = 0; i < photos.size(); i++) {
                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");
                    File imageFile = new File(photos.get(i));
                    intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 150);
                    intent.putExtra("outputY", 150);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 200);
                }
            }
        }
        if (200 == requestCode && resultCode == RESULT_OK) {
            imagelist.clear();
            // With "return-data" set, the crop result carries the bitmap in the "data" extra. It
            // is shown, written to a file by SaveBitmap, and that path becomes the only entry in
            // imagelist.
            bmap = data.getParcelableExtra("data");
            head_image.setImageBitmap(bmap);
            String imagepath = SaveBitmap.saveBitmap(bmap);
            imagelist.add(imagepath);

        }
    }

    private void InfoComplete() {
        // Checks run in this order and stop at the first failure with its own toast; the phone
        // format is tested last, just before upload.
        if (imagelist.size() <= 0) {
            Toast.makeText(RegisterActivity.this, "请选择头像", Toast.LENGTH_SHORT).show();
        } else if (nickName.getText().toString().equals("")) {
            Toast.makeText(RegisterActivity.this, "请选择昵称", Toast.LENGTH_SHORT).show();
        } else if (area.getText().toString().equals("")) {
            Toast.makeText(RegisterActivity.this, "请选择区域", Toast.LENGTH_SHORT).show();
        } else if (id_phone.getText().toString().equals("")) {
            Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (id_validation.getText().toString().equals("")) {
            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (!id_agreement.isChecked()) {
            Toast.makeText(RegisterActivity.this, "请阅读并同意用户使用协议", Toast.LENGTH_SHORT).show();
        } else if (id_phone.getText().toString().matches("[1][3458]\\d{9}")) {
            upload();
        } else {
            Toast.makeText(RegisterActivity.this, "手机号输入有误!", Toast.LENGTH_SHORT).show();
        }
    }

    private void OpenPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(RegisterActivity.this);
        // Limits the picker to one photo, with a camera option; the chosen path comes back under
        // request code 1.
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which matches the write permission requested
                // first. If it is denied, nothing happens until the image is tapped again.
                boolean isOpenPhotoAlbum = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isOpenPhotoAlbum) {
                    OpenPhoto();
                }
                break;
        }
    }
}
