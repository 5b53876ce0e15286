/*
 * Builds in code a vertical layout of a horizontal ProgressBar above a WebView subclass, and
 * forwards common settings and navigation calls to that inner view. The WebChromeClient installed
 * in the constructor drives the bar from load progress and passes titles to the static listener.
 * Scroll changes of the inner view go through a ViewScrollHandler created by setOnScrollListener,
 * which receives only the new and old vertical positions.
 */
package com.bravemex.qdingding.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bravemex.qdingding.interf.ViewScrollHandler;

/**
 * A web view under a thin progress bar that hides when the page has loaded. Page titles go to the
 * one static receivedTitle listener, scroll directions to the listener set on this view.
 */
public class MyWebView extends LinearLayout {
    /**
     * Static, so one listener serves every MyWebView: the last one set receives titles from all of
     * them, and it stays held until it is replaced.
     */
    private static receivedTitle mReceivedTitle;

    private ProgressBar mProgressBar;
    private ScrollWebView mWebView;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The bar is 8 px tall until setBarHeight changes it; its max of 100 matches the 0–100
        // progress that onProgressChanged receives.
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        mWebView = new ScrollWebView(context);
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden at 100 and shown again below it, so a new load brings the bar back.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mReceivedTitle != null) {
                    mReceivedTitle.onReceivedTitle(title);
                }
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    /**
     * @param height the progress bar's height in px
     */
    public void setBarHeight(int height) {
        // Works because the bar was added with LayoutParams; requestLayout applies the new height.
        mProgressBar.getLayoutParams().height = height;
        mProgressBar.requestLayout();
    }

    public void setSupportZoom(boolean support) {
        mWebView.getSettings().setSupportZoom(support);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mWebView.getSettings().setJavaScriptEnabled(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        mWebView.getSettings().setUseWideViewPort(use);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mWebView.getSettings().setBuiltInZoomControls(enabled);
    }

    public void setCacheMode(int mode) {
        mWebView.getSettings().setCacheMode(mode);
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    @Override
    public void setScrollBarStyle(int style) {
        super.setScrollBarStyle(style);
        // mWebView is null while the superclass constructor runs, so a call made then reaches only
        // this layout.
        if (mWebView != null) {
            mWebView.setScrollBarStyle(style);
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        if (mWebView != null) {
            mWebView.setHorizontalScrollBarEnabled(enabled);
        }
    }

    public void setOnScrollListener(ViewScrollHandler.WebviewOnScrllListener listener) {
        // Each call wraps the listener in a new ViewScrollHandler, replacing any earlier one.
        mWebView.scrollHandler = new ViewScrollHandler(listener);
    }

    public static void setOnReceivedTitle(receivedTitle listener) {
        mReceivedTitle = listener;
    }

    public interface receivedTitle {
        void onReceivedTitle(String title);
    }

    private static class ScrollWebView extends WebView {
        /**
         * Null until setOnScrollListener is called; until then scroll changes are not reported.
         */
        ViewScrollHandler scrollHandler;

        ScrollWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollHandler != null) {
                // Only the vertical positions t and oldt are passed on; horizontal scrolling is
                // not reported.
                scrollHandler.onScrollChanged(t, oldt);
            }
        }
    }
}
