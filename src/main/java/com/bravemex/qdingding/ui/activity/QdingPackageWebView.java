/*
 * Hosts a page loaded from AppConfig.SERVER_HEAD plus "assets/jsandroid.html" in a MyWebView with
 * JavaScript enabled, and links it to native code through a JsBridge. The back icon and the
 * hardware back key both step through the web history first and close the activity only when no
 * history is left. When the bridge calls getShareInfo, the share icon is shown and the ShareObj is
 * kept for the right toolbar button to pass to jsBridge.Share. Every activity result is forwarded
 * to jsBridge.getHeadImage.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.config.AppConfig;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.qdb.ShareObj;
import com.bravemex.qdingding.ui.view.MyWebView;
import com.bravemex.qdingding.utils.JsBridge;

public class QdingPackageWebView extends BaseLayoutActivity implements View.OnClickListener, JsBridge.ShareCallback {

    private MyWebView mWebView = null;
    private JsBridge jsBridge = null;
    /**
     * Stays null until getShareInfo runs; layoutRight gets its listener only there, so a tap on it
     * cannot reach Share before a ShareObj exists.
     */
    private ShareObj shareObj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_qddpackage);
        init();
        showWebView();
    }


    private void init() {
        toolbarTitle.setText("Q丁包");
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        mWebView = (MyWebView) findViewById(R.id.webview);
    }

    private void showWebView() {
        // JavaScript is switched on before the bridge is built and the page loads, so the page's
        // scripts can run from the first load.
        mWebView.setJavaScriptEnabled(true);
        jsBridge = new JsBridge(mWebView, QdingPackageWebView.this, this);
        mWebView.loadUrl(AppConfig.SERVER_HEAD + "assets/jsandroid.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                if (!mWebView.canGoBack()) {
                    finish();
                } else {
                    mWebView.goBack();
                }
                break;
            case R.id.layout_right:
                jsBridge.Share(shareObj);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history left the activity finishes and the superclass also sees the key;
            // otherwise the page goes back one step and true consumes the key, so the activity
            // stays open.
            if (!mWebView.canGoBack()) {
                finish();
                return super.onKeyDown(keyCode, event);
            } else
                mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on whatever its request code, so the bridge does its own filtering;
        // jsBridge is always set because showWebView runs in onCreate.
        jsBridge.getHeadImage(requestCode, resultCode, data);
    }

    @Override
    public void getShareInfo(ShareObj shareObj) {
        toolbarRight.setImageResource(R.drawable.share_icon);
        layoutRight.setOnClickListener(this);
        this.shareObj = shareObj;
    }
}
