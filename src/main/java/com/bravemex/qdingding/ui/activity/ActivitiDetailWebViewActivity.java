/*
 * Shows one activity's detail page in a web view, with a bottom bar for collecting, enrolling,
 * commenting and sharing. On creation it reads the intent extras and asks the server for the
 * current collect and enroll state, falling back to the states passed in the intent, and then
 * loads the page. The bar is shown and hidden by scroll callbacks, page navigation and a
 * JavaScript call, and the show and noShow flags make the slide animations alternate. Collect and
 * enroll actions update labels, counters and operation codes and ask the page to refresh itself.
 * On leaving, the operation codes and collect count go back to the caller as result 200.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.qdb.ShareObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.ActivityCollectionResponse;
import com.bravemex.qdingding.http.response.ActivityEnrolledResponse;
import com.bravemex.qdingding.http.response.ActivityStatusResponse;
import com.bravemex.qdingding.http.response.CancelCollectionResponse;
import com.bravemex.qdingding.http.response.CancelEnrolledResponse;
import com.bravemex.qdingding.interf.ViewScrollHandler;
import com.bravemex.qdingding.ui.view.MyWebView;
import com.bravemex.qdingding.utils.JsBridge;
import com.umeng.UMUtils;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.NetUtil;

public class ActivitiDetailWebViewActivity extends BaseLayoutActivity implements ViewScrollHandler.WebviewOnScrllListener, View.OnClickListener, JsBridge.ShareCallback {

    private String url;
    private WebView mWebview;
    private MyWebView myWebView;
    private LinearLayout linear_bottom;
    /**
     * show and noShow gate animationUp and animationDown so that each only runs after the other
     * one. isFrist lets the first onPageStarted of a load pass without hiding the bar.
     */
    private boolean show = false, noShow = true, isFrist = false;
    private RelativeLayout rl_Weight_Enroll;
    private TextView enroll_tv;
    private TextView collection_tv;
    private String activityId;
    /**
     * collectState and enrollState hold the live state that drives the labels and click handling.
     * The Spare values come from the intent and are used only when the status request fails or
     * returns a non-zero error code.
     */
    private String collectState;
    private String enrollState;
    private String enrollStateSpare;
    private String colledStateSpare;
    private String title;
    /**
     * Decides whether onPageFinished shows the bar. It is cleared once the bar is hidden and set
     * again after returning from the comment screen.
     */
    private boolean isVisible = true;
    private RelativeLayout rl_Collection;
    private RelativeLayout rl_Enroll;
    /**
     * 0 means untouched, 1 means collected and 2 means cancelled during this visit. The last
     * successful action wins, and the value is returned to the caller. enrolled_Oper uses the same
     * codes for enrolling.
     */
    private int collection_Oper = 0;
    private int enrolled_Oper = 0;
    private RelativeLayout rl_Comment_rl;
    private RelativeLayout comment_activity_rl;
    private String activityName;
    private ShareObj shareObj;
    private String shareContent = "";
    /**
     * Adjusted by one on each successful collect or cancel, and returned to the caller as a
     * string.
     */
    private int collectNumber;
    private JsBridge jsBridge = null;
    /**
     * Lets the back key bring the bar back only when it is hidden.
     */
    private boolean isBottomBarShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.webview_activitydetail);
        // init must run before loadWebView because it reads url from the intent.
        init();
        initTitle();
        loadWebView(url);
    }

    private void init() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        activityId = intent.getStringExtra("activityId");
        colledStateSpare = intent.getStringExtra("collectState");
        enrollStateSpare = intent.getStringExtra("enrollState");
        title = intent.getStringExtra("title");
        // activityName reads the same "shareContent" extra as shareContent. It is passed on to the
        // comment screen.
        activityName = intent.getStringExtra("shareContent");
        // parseInt throws NumberFormatException when the extra is absent or not numeric, so
        // callers must always pass collectNumber as a numeric string.
        collectNumber = Integer.parseInt(intent.getStringExtra("collectNumber"));
        shareContent = intent.getStringExtra("shareContent");
        setTitle(title);
        myWebView = (MyWebView) findViewById(R.id.webview);
        myWebView.setOnScrollListener(this);
        mWebview = myWebView.getWebView();
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        enroll_tv = (TextView) findViewById(R.id.enroll_icon);
        collection_tv = (TextView) findViewById(R.id.collection_icon);

        rl_Collection = (RelativeLayout) findViewById(R.id.collection);
        rl_Collection.setOnClickListener(this);

        rl_Enroll = (RelativeLayout) findViewById(R.id.enroll);
        rl_Enroll.setOnClickListener(this);

        rl_Weight_Enroll = (RelativeLayout) findViewById(R.id.rl_weight_enroll);

        rl_Comment_rl = (RelativeLayout) findViewById(R.id.comment_rl);
        rl_Comment_rl.setOnClickListener(this);

        comment_activity_rl = (RelativeLayout) findViewById(R.id.comment_activity_rl);

        toolbarRight.setImageResource(R.drawable.share_icon);
        layoutRight.setOnClickListener(this);
        // Sent before the page loads. The bar is made visible in either callback, whatever the
        // outcome.
        getActivityStatus(activityId);
        initJavaScript();
    }

    private void initJavaScript() {
        myWebView.setJavaScriptEnabled(true);
        //绑定本地方法到JS
        mWebview.addJavascriptInterface(new JavaScriptinterface(), "android");
    }

    @Override
    public void getShareInfo(ShareObj shareObj) {
        // Called back through JsBridge with share data supplied by the page. Once it is set, the
        // share button uses it instead of the fallback share.
        this.shareObj = shareObj;
    }

    /**
     * Exposed to page scripts under the name "android", so the page can hide the bottom bar by
     * calling clickHtml.
     */
    class JavaScriptinterface {

        @JavascriptInterface
        public void clickHtml() {
            // JavascriptInterface methods are invoked on a WebView background thread, so the view
            // change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideBottomBar();
                }
            });
        }
    }

    /**
     * Sets show to true and noShow to false so that animationUp runs exactly once. Clearing
     * isFrist means the onPageStarted caused by goBack does not hide the bar again.
     */
    private void showBottomBar() {
        isBottomBarShowing = true;
        linear_bottom.setVisibility(View.VISIBLE);
        show = true;
        noShow = false;
        isFrist = false;
        animationUp();
    }

    private void hideBottomBar() {
        isBottomBarShowing = false;
        setVisibility();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, the back key goes back one page and restores the bar if it was
        // hidden. goBack is asynchronous, so its onPageStarted arrives after showBottomBar has
        // already reset isFrist.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            if (!isBottomBarShowing) {
                showBottomBar();
            }
            return true;  //默认返回网页历史（后退）
        }
        // Without history, the back key returns the same result as the toolbar back button, then
        // finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !(mWebview.canGoBack())) {
            Intent intent = new Intent();
            intent.putExtra("activityId", activityId);
            intent.putExtra("enrolled_Oper", enrolled_Oper);
            intent.putExtra("collection_Oper", collection_Oper);
            intent.putExtra("collectNumber", String.valueOf(collectNumber));
            setResult(200, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshWebView(final String type) {
        // Posted onto the web view's queue, then calls the page's own refresh function with
        // "collect" or "enroll". Exceptions are only logged.
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mWebview.loadUrl("javascript:refresh('" + type + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void initTitle() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        toolbarLeft.setOnClickListener(this);
        toolbarTitle.setText("活动详情");
    }

    /**
     * Maps the state strings to icons and labels. A null enrollState shows the enroll label.
     * "pending" shows the cancel label. "passed" also reveals the comment views. "unpassed" hides
     * the whole enroll container. Any other value leaves the enroll views as they were.
     */
    public void setIcon() {
        if ((collectState != null) && (collectState.contentEquals("collected"))) {
            setDrawable(collection_tv, R.drawable.activity_alreadyenrolle_icon);
            collection_tv.setText("取消收藏");
        } else {
            setDrawable(collection_tv, R.drawable.activity_enrolle_icon);
            collection_tv.setText("我要收藏");
        }

        if (enrollState == null) {
            setDrawable(enroll_tv, R.drawable.activity_colle);
            enroll_tv.setText("我要报名");
        } else if ((enrollState != null) && (enrollState.contentEquals("pending"))) {
            setDrawable(enroll_tv, R.drawable.cancel_enroll_bg);
            enroll_tv.setText("取消报名");
        } else if ((enrollState != null) && (enrollState.contentEquals("passed"))) {
            setDrawable(enroll_tv, R.drawable.cancel_enroll_bg);
            enroll_tv.setText("取消报名");
            comment_activity_rl.setVisibility(View.VISIBLE);
            rl_Comment_rl.setVisibility(View.VISIBLE);
        } else if ((enrollState != null) && (enrollState.contentEquals("unpassed"))) {
            rl_Weight_Enroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.collection:
                // Collect, comment and enroll all require login. Otherwise the user gets a toast
                // and the login screen opens, and nothing else happens.
                if (!IS_LOGIN_SUCCESS) {
                    Toast.makeText(ActivitiDetailWebViewActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ActivitiDetailWebViewActivity.this, LoginActivity.class));
                    return;
                }

                if ((collectState != null) && (collectState.contentEquals("collected"))) {
                    CancelCollection(activityId);
                } else {
                    ActivityCollection(activityId);
                }
                break;
          case R.id.comment_rl:
              if (!IS_LOGIN_SUCCESS) {
                  Toast.makeText(ActivitiDetailWebViewActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                  startActivity(new Intent(ActivitiDetailWebViewActivity.this, LoginActivity.class));
                  return;
              } else {
                  Intent intent = new Intent(ActivitiDetailWebViewActivity.this, ActivityCommentActivity.class);
                  intent.putExtra("activityId", activityId);
                  intent.putExtra("activityName", activityName);
                  // Request code 300 is matched in onActivityResult to reload the page after
                  // commenting.
                  startActivityForResult(intent, 300);
              }
              break;

            case R.id.enroll:
                if (!IS_LOGIN_SUCCESS) {
                    Toast.makeText(ActivitiDetailWebViewActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ActivitiDetailWebViewActivity.this, LoginActivity.class));
                    return;
                }
                // Any non-null enrollState, including the value set after enrolling, makes the
                // next click cancel the enrollment.
                if (enrollState == null) {
                    ActivityEnrolled(activityId);
                } else {
                    CancelEnrolled(activityId);
                }
                break;

            case R.id.layout_right:
                // Share data from the page is preferred. The fallback shares the page url with
                // "&type=app" replaced by "&type=share". For example, a url ending in
                // "id=7&type=app" is shared ending in "id=7&type=share". jsBridge is created in
                // loadWebView, which runs before any click.
                if (shareObj != null) {
                    jsBridge.Share(shareObj);
                } else {
                    UMUtils umUtils = new UMUtils(this);
                    umUtils.addSharePlatform();
                    umUtils.setShareContent("Q宝丁丁早教", shareContent, url.replaceAll("&type=app", "&type=share"), R.drawable.umshare_icon);
                    umUtils.Share();
                }

                break;

            case R.id.toolbar_left:
                // Same result as the back key without history: activityId, both operation codes
                // and the count as a string, with result code 200.
                Intent intent = new Intent();
                intent.putExtra("activityId", activityId);
                intent.putExtra("enrolled_Oper", enrolled_Oper);
                intent.putExtra("collection_Oper", collection_Oper);
                intent.putExtra("collectNumber", String.valueOf(collectNumber));
                setResult(200, intent);
                finish();
                break;
            default:
                break;
        }

    }

    private void loadWebView(String url) {
        myWebView.setBarHeight(8);// 进度条高度
        myWebView.setClickable(true);
        myWebView.setUseWideViewPort(true);// 将图片调整到适合WebView的大小
        myWebView.setSupportZoom(true);
        myWebView.setBuiltInZoomControls(false);
        // onActivityResult depends on this instance, so it must be created during onCreate.
        jsBridge = new JsBridge(myWebView, this, this);
        myWebView.setJavaScriptEnabled(true);
        myWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 设置滚动条的样式
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("跳的URL =" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The bar reappears after each load only if it has not been hidden since the last
                // reset.
                if (isVisible) {
                    linear_bottom.setVisibility(View.VISIBLE);
                } else {
                    linear_bottom.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                linear_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checks connectivity on every load. The first start of a load cycle is let
                // through. Later starts, such as followed links, hide the bar.
                noNetwork();
                if (isFrist) {
                    setVisibility();
                } else {
                    isFrist = true;
                }
            }
        });
        myWebView.loadUrl(url);
    }

    /**
     * After animationDown runs, both show and noShow end up false, so scroll callbacks do nothing
     * until showBottomBar or onActivityResult resets the flags.
     */
    public void setVisibility() {
        linear_bottom.setVisibility(View.GONE);
        animationDown();
        show = false;
        noShow = false;
        isVisible = false;
    }

    /**
     * With no network, the detail layout is swapped for the no-network layout. Nothing here swaps
     * it back.
     */
    private void noNetwork() {
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORN_NONE) {
            RelativeLayout rl_nonetwork = (RelativeLayout) findViewById(R.id.rl_nonetwork);
            LinearLayout linear = (LinearLayout) findViewById(R.id.web_detail);
            linear.setVisibility(View.GONE);
            rl_nonetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the bar up 150 px into place over 200 ms. fillAfter keeps the final position. The
     * flags are flipped so only animationDown can run next, and the collect and enroll buttons are
     * re-enabled.
     */
    public void animationUp() {
        if (show) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 150, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(200);
            animation.setFillAfter(true);
            linear_bottom.startAnimation(animation);
            show = false;
            noShow = true;
            rl_Enroll.setClickable(true);
            rl_Collection.setClickable(true);
        }
    }

    public void animationDown() {
        if (noShow) {
            // Slides the bar 150 px down. The collect and enroll buttons are disabled while the
            // bar is off screen, so taps there do nothing.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 150);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(200);
            animation.setFillAfter(true);
            linear_bottom.startAnimation(animation);
            noShow = false;
            show = true;
            rl_Enroll.setClickable(false);
            rl_Collection.setClickable(false);
        }
    }

    /**
     * Scroll callbacks from MyWebView: onUp hides the bar and onDown shows it, each only when the
     * flags allow.
     */
    @Override
    public void onUp() {
        animationDown();
    }

    @Override
    public void onDown() {
        animationUp();
    }

    private void getActivityStatus(String activityId) {
        CommonRequests.getActivityStatus(new ApiCallBack<ActivityStatusResponse>() {
            @Override
            public void onSuccess(ActivityStatusResponse responseInfo) {
                // Error code 0 takes the server states. Any other code uses the intent states. A
                // null response changes nothing, and the bar keeps its current visibility.
                if (responseInfo != null) {
                    ApiError errorModel = responseInfo.getError();
                    if (errorModel.getErrCode() == 0) {
                        collectState = responseInfo.getObj().GetCollectState();
                        enrollState = responseInfo.getObj().GetEnrollState();
                        setIcon();
                        linear_bottom.setVisibility(View.VISIBLE);
                    } else {
                        enrollState = enrollStateSpare;
                        collectState = colledStateSpare;
                        setIcon();
                        linear_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                enrollState = enrollStateSpare;
                collectState = colledStateSpare;
                setIcon();
                linear_bottom.setVisibility(View.VISIBLE);
            }
        },userId, activityId);
    }

    private void CancelCollection(final String activityId) {
        CommonRequests.CancelCollection(new ApiCallBack<CancelCollectionResponse>() {
            @Override
            public void onSuccess(CancelCollectionResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError model = responseInfo.getError();
                    // On success, the label and state are reset and the count drops by one. Then
                    // the page is asked to refresh its collect section. A server error shows its
                    // errMsg.
                    if (model.getErrCode() == 0) {
                        setDrawable(collection_tv, R.drawable.activity_enrolle_icon);
                        collection_tv.setText("我要收藏");
                        collectState = null;
                        collection_Oper = 2;
                        collectNumber -= 1;
                        refreshWebView("collect");
                    } else {
                        Toast.makeText(ActivitiDetailWebViewActivity.this, model.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(ActivitiDetailWebViewActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        },userId, activityId);
    }

    private void ActivityCollection(final String activityId) {
        CommonRequests.ActivityCollection(new ApiCallBack<ActivityCollectionResponse>() {
            @Override
            public void onSuccess(ActivityCollectionResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError model = responseInfo.getError();
                    // On success, collectState becomes "collected", which makes the next click
                    // cancel. The count rises by one.
                    if (model.getErrCode() == 0) {
                        setDrawable(collection_tv, R.drawable.activity_alreadyenrolle_icon);
                        collection_tv.setText("取消收藏");
                        collectState = "collected";
                        collection_Oper = 1;
                        collectNumber += 1;
                        refreshWebView("collect");
                    } else {
                        Toast.makeText(ActivitiDetailWebViewActivity.this, model.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(ActivitiDetailWebViewActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        },userId, activityId);
    }

    private void ActivityEnrolled(final String activityId) {
        CommonRequests.ActivityEnrolled(new ApiCallBack<ActivityEnrolledResponse>() {
            @Override
            public void onSuccess(ActivityEnrolledResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError model = responseInfo.getError();
                    if (model.getErrCode() == 0) {
                        setDrawable(enroll_tv, R.drawable.cancel_enroll_bg);
                        enroll_tv.setText("取消报名");
                        // Any non-null value marks the user as enrolled for onClick. The toast
                        // below shows errMsg after both success and error.
                        enrollState = "collected";
                        enrolled_Oper = 1;
                        refreshWebView("enroll");
                    }
                    Toast.makeText(ActivitiDetailWebViewActivity.this, model.errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(ActivitiDetailWebViewActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        },userId, activityId);
    }

    private void CancelEnrolled(final String activityId) {
        CommonRequests.CancelEnrolled(new ApiCallBack<CancelEnrolledResponse>() {
            @Override
            public void onSuccess(CancelEnrolledResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError model = responseInfo.getError();
                    // On success, enrollState is cleared so the next click enrolls again, and the
                    // comment entry is hidden.
                    if (model.getErrCode() == 0) {
                        setDrawable(enroll_tv, R.drawable.activity_colle);
                        enroll_tv.setText("我要报名");
                        enrollState = null;
                        rl_Comment_rl.setVisibility(View.GONE);
                        enrolled_Oper = 2;
                        refreshWebView("enroll");
                    }
                    Toast.makeText(ActivitiDetailWebViewActivity.this, model.errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(ActivitiDetailWebViewActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        },userId, activityId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the comment screen returns data, the page reloads and the flags go back to their
        // initial values, so bar handling starts over as on first load.
        if ((data != null) && (requestCode == 300)) {
            mWebview.reload();

            show = false;
            noShow = true;
            isFrist = false;
            isVisible = true;
        }
        // Every result is passed to JsBridge, whatever the request code.
        jsBridge.getHeadImage(requestCode, resultCode, data);
    }

    public void setDrawable(TextView tv, int resourcesId) {
        Drawable drawable = getResources().getDrawable(resourcesId);
        // setCompoundDrawables needs bounds to be set, so the drawable is sized to its minimum
        // dimensions and placed at the left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }
}
