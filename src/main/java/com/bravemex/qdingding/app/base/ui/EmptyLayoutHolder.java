/*
 * Controls the mask view that covers a list or screen while it loads or when nothing came back.
 * Every state change goes through show, which first resets height and background, so a custom
 * height must be applied after showing. The image view switches between the no-data and no-network
 * pictures, and show always hides the not-member view.
 */
package com.bravemex.qdingding.app.base.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravemex.qdingding.R;

/**
 * 加载中/无数据/无网络/非会员 遮罩 (base_empty_layout), BaseLayoutActivity 与 BaseListFragment 共用
 */
class EmptyLayoutHolder {
    final View emptyLayout;
    final View mProgressbar;
    final ImageView mNodataImage;
    final View not_member;
    final View id_apply_for_free;
    /**
     * White until BaseListEventHandler replaces it with the mask colour from the list settings.
     */
    int maskColor = Color.WHITE;

    EmptyLayoutHolder(View root) {
        emptyLayout = root.findViewById(R.id.emptyLayout);
        mProgressbar = root.findViewById(R.id.empty_progressbar);
        mNodataImage = (ImageView) root.findViewById(R.id.empty_nodata_image);
        not_member = root.findViewById(R.id.not_member);
        id_apply_for_free = root.findViewById(R.id.id_apply_for_free);
    }

    /**
     * 遮罩恢复为铺满, 背景为遮罩色
     */
    void init() {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT, false);
        emptyLayout.setBackgroundColor(maskColor);
    }

    /**
     * 遮罩的高度; atBottom 时贴在底部, 上方的列表头部仍可见
     */
    void setHeight(int height, boolean atBottom) {
        // Heights are raw layout values: pixels or MATCH_PARENT.
        ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
        params.height = height;
        // Gravity is set only when the mask sits in a FrameLayout; otherwise only the height
        // changes.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = atBottom ? Gravity.BOTTOM : Gravity.TOP;
        }
        emptyLayout.setLayoutParams(params);
    }

    void showLoading() {
        show(true, 0);
    }

    void showNoData() {
        show(false, R.drawable.base_no_data);
    }

    void showNoNetWork() {
        show(false, R.drawable.base_no_network);
    }

    /**
     * 列表加载完成却没有一行时: 请求失败(null)为无网络, 否则为无数据。
     * isNoDataShowHeader 时遮罩只占底部 noDataBottomHeight, 为 0 时只显示头部
     */
    void showEmpty(boolean noNetWork, ListSettings settings) {
        // With isNoDataShowHeader set and a height of 0, only the header should show, so the mask
        // is hidden instead.
        if (settings.isNoDataShowHeader && settings.noDataBottomHeight == 0) {
            hide();
            return;
        }
        show(false, noNetWork ? R.drawable.base_no_network : R.drawable.base_no_data);
        if (settings.isNoDataShowHeader) {
            // Example: a noDataBottomHeight of 300 keeps a 300-pixel mask at the bottom, leaving
            // the header above it visible.
            setHeight(settings.noDataBottomHeight, true);
        }
    }

    private void show(boolean loading, int imageRes) {
        // Resets any earlier setHeight, so each state starts at full height.
        init();
        mProgressbar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mNodataImage.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (!loading) {
            mNodataImage.setImageResource(imageRes);
        }
        // The not-member view is cleared on every show; id_apply_for_free is left as it is.
        not_member.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    void hide() {
        emptyLayout.setVisibility(View.GONE);
    }
}
