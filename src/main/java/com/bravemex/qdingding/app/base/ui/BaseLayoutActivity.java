/*
 * Builds the shared screen frame: a toolbar layout whose views are exposed as fields, a content
 * frame that subclasses fill through setMyContentView, and an EmptyLayoutHolder for the loading,
 * no-data and no-network mask inside that frame. Subclasses call super.onCreate first and then add
 * their content. The show and hide methods only forward to the holder, so the mask state is kept
 * in one place.
 */
package com.bravemex.qdingding.app.base.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;

/**
 * 带标题栏的页面: 标题栏(base_layout) + setMyContentView 放入的内容 + 加载中/无网络遮罩
 */
public class BaseLayoutActivity extends BaseActivity {
    protected View statusBarView;
    protected View appbar;
    protected Toolbar toolbar;
    protected RelativeLayout layoutLeft;
    protected ImageView toolbarLeft;
    protected TextView toolbarTitle;
    protected RelativeLayout layoutRight;
    protected ImageView toolbarRight;
    protected View toolbarLine;
    protected View emptyLayout;
    protected View mProgressbar;
    protected View mNodataImage;
    protected View not_member;
    protected View id_apply_for_free;
    EmptyLayoutHolder mEmpty;
    private FrameLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // base_layout must contain the toolbar ids and, inside layout_content, the mask ids that
        // EmptyLayoutHolder looks up.
        setContentView(R.layout.base_layout);
        statusBarView = findViewById(R.id.statusBarView);
        appbar = findViewById(R.id.layout_appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        layoutLeft = (RelativeLayout) findViewById(R.id.layout_left);
        toolbarLeft = (ImageView) findViewById(R.id.toolbar_left);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        layoutRight = (RelativeLayout) findViewById(R.id.layout_right);
        toolbarRight = (ImageView) findViewById(R.id.toolbar_right);
        toolbarLine = findViewById(R.id.toolbar_line);
        mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
        // The mask fields below are the holder's own views, exposed as protected fields for
        // subclasses.
        mEmpty = new EmptyLayoutHolder(mContentLayout);
        emptyLayout = mEmpty.emptyLayout;
        mProgressbar = mEmpty.mProgressbar;
        mNodataImage = mEmpty.mNodataImage;
        not_member = mEmpty.not_member;
        id_apply_for_free = mEmpty.id_apply_for_free;
    }

    /**
     * 内容放在标题栏之下、遮罩之后
     */
    protected void setMyContentView(int layoutResID) {
        // Inflating against mContentLayout without attaching gives the view FrameLayout layout
        // params before it is added.
        setMyContentView(getLayoutInflater().inflate(layoutResID, mContentLayout, false));
    }

    protected void setMyContentView(View view) {
        // Index 0 puts the content first in the frame, so the mask, a later child, draws on top of
        // it.
        mContentLayout.addView(view, 0);
    }

    /**
     * Empty hook; BaseListActivity calls it after the list is built.
     */
    protected void initTitle() {
    }

    protected void showLoading() {
        mEmpty.showLoading();
    }

    protected void showNoNetWork() {
        mEmpty.showNoNetWork();
    }

    protected void showNoData() {
        mEmpty.showNoData();
    }

    protected void hideEmptyLayout() {
        mEmpty.hide();
    }

    /**
     * 遮罩恢复为铺满与遮罩色, 之后可显示自定的状态
     */
    protected void initEmptyLayout() {
        mEmpty.init();
    }
}
