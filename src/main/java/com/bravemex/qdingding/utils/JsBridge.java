/*
 * Connects a page in MyWebView with native features. An object registered as _QdingdingJSBridge
 * receives exec calls from JavaScript, moves them to the UI thread and dispatches on namespace and
 * method to share configuration, image selection or user info. Every reply goes through
 * invokeCallback, which calls the page function named by the most recent callbackname with an
 * error string and a data string. Image selection spans two activity results, so the host Activity
 * must forward onActivityResult to getHeadImage. Sharing runs only when the host calls Share.
 */
package com.bravemex.qdingding.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.bravemex.qdingding.http.entity.qdb.JsError;
import com.bravemex.qdingding.http.entity.qdb.ShareObj;
import com.bravemex.qdingding.ui.view.MyWebView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.UMUtils;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

public class JsBridge {

    private Gson gson = new Gson();

    private MyWebView mWebView;

    private Activity mActivity;

    private ShareCallback mShareCallback;

    private ShareObj shareObj;

    /**
     * One field serves every reply, including the delayed image result; a later exec call replaces
     * it before that result arrives.
     */
    private String callbackName;

    @SuppressLint("SetJavaScriptEnabled")
    public JsBridge(MyWebView webView, Context context, ShareCallback shareCallback) {
        // Throws ClassCastException unless the context is an Activity, which is needed for
        // runOnUiThread and startActivityForResult.
        this.mActivity = (Activity) context;
        this.mWebView = webView;
        // The page reaches the object built by getHtmlObject as window._QdingdingJSBridge.
        this.mWebView.getWebView().addJavascriptInterface(getHtmlObject(), "_QdingdingJSBridge");
        this.mShareCallback = shareCallback;
    }

    /**
     * js交互存在的对象
     *
     * @return
     */
    private Object getHtmlObject() {
        Object insertObj = new Object() {
            // Only methods annotated with JavascriptInterface are callable from the page. The
            // WebView invokes exec on a background thread, so the work is posted to the UI thread.
            @JavascriptInterface
            public void exec(final String namespace, final String methodname, final String callbackname, final String optionJson) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackName = callbackname;
                        // A namespace other than share, native or user gets no reply at all; a
                        // known namespace with an unknown method replies with error 101.
                        switch (namespace) {
                            case "share":
                                if (methodname.equals("config")) {
                                    // The page's options are parsed into ShareObj and passed to
                                    // the callback; nothing is shared and no reply is sent here.
                                    shareObj = gson.fromJson(optionJson, ShareObj.class);
                                    mShareCallback.getShareInfo(shareObj);
                                } else {
                                    callbackError(101, "无此方法");
                                }
                                break;
                            case "native":
                                if (methodname.equals("selectImage")) {
                                    selectImage();
                                } else {
                                    callbackError(101, "无此方法");
                                }
                                break;
                            case "user":
                                if (methodname.equals("info")) {
                                    pushUserInfo();
                                } else {
                                    callbackError(101, "无此方法");
                                }
                                break;
                        }
                    }
                });
            }
        };
        return insertObj;
    }

    //向H5发送用户数据
    private void pushUserInfo() {
        SmkConfig mConfig = PreferenceConfig.getPreferenceConfig(mActivity);
        // Loaded explicitly before reading. Absent keys fall back to "0" for the id and to empty
        // strings for the rest.
        mConfig.loadConfig();
        String userId = mConfig.getString("USER_ID", "0");
        String userName = mConfig.getString("USER_NAME", "");
        // The stored head-image value is appended to a fixed image base address to form the avatar
        // URL.
        String userHeadImage =  "http://app.example:8080/webapp/cdn/image/"+mConfig.getString("USER_HEADIMAGE", "");
        String centerId = mConfig.getString("CENTER_ID", "");
        String mobile = mConfig.getString("MOBILE_PHONE", "");
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("id", userId);
        userInfo.addProperty("nickname", userName);
        userInfo.addProperty("avatar", userHeadImage);
        userInfo.addProperty("centerId", centerId);
        userInfo.addProperty("mobile", mobile);
        // Serialized to a JSON string here and then encoded again as a string literal in
        // invokeCallback, so the page receives text it must parse itself.
        String userInfoJson = gson.toJson(userInfo);
        invokeCallback("", userInfoJson);
    }

    private void callbackError(int errorCode, String errorMsg) {
        JsError error = new JsError();
        error.setErrorCode(errorCode);
        error.setErrorMsg(errorMsg);
        String errorJson = gson.toJson(error);
        // Errors fill the first argument and leave data empty; successful replies do the reverse.
        invokeCallback(errorJson, "");
    }

    /**
     * 调用H5传入的回调函数（支持以点分隔的路径），参数以字符串字面量传递
     */
    private void invokeCallback(String error, String data) {
        String name = callbackName == null ? "" : callbackName;
        // gson.toJson turns each value into a quoted, escaped JavaScript string literal. The name
        // is split on dots and walked from window, so "app.onInfo" calls window.app.onInfo(error,
        // data) with this bound to window.app. A missing path or a non-function ends silently.
        String script = "(function(){var p=" + gson.toJson(name) + ".split('.'),o=window;"
                + "for(var i=0;i<p.length-1&&o!=null;i++){o=o[p[i]];}"
                + "var f=o==null?null:o[p[p.length-1]];"
                + "if(typeof f==='function'){f.call(o," + gson.toJson(error) + "," + gson.toJson(data) + ");}})()";
        mWebView.loadUrl("javascript: " + script);
    }

    /**
     * 友盟分享
     */
    public void Share(ShareObj shareObj) {
        // A null ShareObj sends error 102 to the current callback name instead of sharing.
        if (shareObj != null) {
            UMUtils umUtils = new UMUtils(mActivity);
            umUtils.addSharePlatform();
            umUtils.setShareContent(shareObj.getTitle(), shareObj.getDesc(), shareObj.getLink(), shareObj.getImgUrl());
            umUtils.Share();
        } else {
            callbackError(102, "未传入参数");
        }
    }

    /**
     * 拍照或选取图片
     */
    private void selectImage() {
        PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
        // Allows one photo and shows the camera; request code 1 is what getHeadImage checks for.
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        mActivity.startActivityForResult(intent, 1);
    }

    public void getHeadImage(int requestCode, int resultCode, Intent data) {
        ArrayList<String> photos = null;
        // Step one handles the picker result. Each selected path starts a crop activity with
        // request code 200; since the count is limited to one, that is a single crop.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {

                for (int i = 0; i < photos.size(); i++) {

                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");
                    File imageFile = new File(photos.get(i));
                    intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);    //若不设置一个x一个y的比例,比例是改变的,将无法保存成你想要的图片
                    intent.putExtra("aspectY", 1);
                    // Crop output is 150 by 150 pixels and comes back as a Bitmap in the result's
                    // data extra rather than as a file.
                    intent.putExtra("outputX", 150);
                    intent.putExtra("outputY", 150);
                    intent.putExtra("return-data", true);

                    mActivity.startActivityForResult(intent, 200);
                }
            }
        }
        // Step two handles the crop result. It reads the Bitmap from the data extra and replies
        // with {"data":[{"res": string from bitmaptoString, "name": path from saveBitmap}]}.
        if (200 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bmap = data.getParcelableExtra("data");
                String imagepath = SaveBitmap.saveBitmap(bmap);
                String base64 = SaveBitmap.bitmaptoString(bmap);
                JsonObject item = new JsonObject();
                item.addProperty("res", base64);
                item.addProperty("name", imagepath);
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject result = new JsonObject();
                result.add("data", items);
                String dataJson = gson.toJson(result);
                invokeCallback("", dataJson);
            }
        }
    }

    /**
     * 获得分享的内容的回调
     */
    public interface ShareCallback {
        /**
         * Receives the share options parsed from the page, on the UI thread; the implementer
         * decides whether to pass them to Share.
         */
        void getShareInfo(ShareObj shareObj);
    }
}
