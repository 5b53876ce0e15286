/*
 * Shows a scanned URL in a MyWebView and turns a failed page into an error image. onCreate sets
 * the layout and binds img_error; init then reads the url extra, and initData configures the web
 * view, creates the JsBridge and loads the page only when the device is online. The bridge reports
 * share data through getShareInfo, which arms the right toolbar button. onReceivedTitle gets page
 * titles. The toolbar back area and the back key walk back through web history before the activity
 * closes.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.qdb.ShareObj;
import com.bravemex.qdingding.ui.view.MyWebView;
import com.bravemex.qdingding.utils.JsBridge;

import pelvirel.smklib.utils.DeviceUtils;

public class ScanQRWebViewActivity extends BaseLayoutActivity
        implements View.OnClickListener, MyWebView.receivedTitle, JsBridge.ShareCallback {
    private MyWebView webView;
    private String url;
    private String title;
    private ShareObj shareObj;
    private JsBridge jsBridge = null;
    @Bind(R.id.img_error)
    ImageView img_error;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_scan_webview);
        // Must run after setMyContentView so img_error is found in the inflated layout, and before
        // onReceivedTitle can touch it.
        ButterKnife.bind(this);
        init();
        MyWebView.setOnReceivedTitle(this);
    }

    private void init() {
        url = getIntent().getStringExtra("url");
        // Titles longer than eight characters keep the first eight plus "...", e.g. a
        // ten-character title shows eight characters and an ellipsis.
        if (title != null && !title.equals("") && title.length() > 8) {
            title = title.substring(0, 8) + "...";
        }
        toolbarTitle.setText(title);
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        webView = (MyWebView) findViewById(R.id.webview);
        initData(url);

    }

    private void initData(String url) {
        webView.setBarHeight(8);
        webView.setClickable(true);
        webView.setSupportZoom(true); // 支持缩放
        webView.setJavaScriptEnabled(true);// 允许执行js
        // Created before any load; onClick and onActivityResult use it without a null check,
        // relying on initData having run.
        jsBridge = new JsBridge(webView, this, this);
        webView.setHorizontalScrollBarEnabled(true);// 滚动条
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置跳过缓存
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("跳的URL =" + url);
                // Keeps every navigation inside this web view; returning true stops the default
                // handling of the URL.
                view.loadUrl(url);
                return true;
            }
        });

        if (DeviceUtils.hasInternet(this)) { // 如果有网络就显示WebView内容
            webView.loadUrl(url);
        } else {
            showNoNetWork();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        // A page-not-found title, about:blank or an empty title counts as a failed scan: the web
        // view is hidden, img_error is shown and the toolbar reports failure, while any other
        // title replaces the toolbar text.
        if (!title.equals("找不到网页") && !title.equals("about:blank") && !title.equals("")) {
           toolbarTitle.setText(title);
        } else {
            webView.setVisibility(View.GONE);
            img_error.setVisibility(View.VISIBLE);
            toolbarTitle.setText("扫描失败..");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                if (!webView.canGoBack()) {
                    finish();
                } else {
                    webView.goBack();
                }
                break;
            case R.id.layout_right:
                // In this class the listener on layoutRight is attached only in getShareInfo,
                // which also stores shareObj just after, so this branch runs only after share data
                // arrived.
                jsBridge.Share(shareObj);
                break;
            default:
                break;
        }

    }

    /**
     * 重写onKeyDown方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webView.canGoBack()) {
                finish();
                isBack = super.onKeyDown(keyCode, event);
            } else {
                webView.goBack();
                isBack = true;
            }
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    public void getShareInfo(ShareObj shareObj) {
        toolbarRight.setImageResource(R.drawable.share_icon);
        layoutRight.setOnClickListener(this);
        this.shareObj = shareObj;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        jsBridge.getHeadImage(requestCode, resultCode, data);
    }
}
