/*
 * Finds the swipe and list views under a given root and sets them up from ListSettings: refresh
 * colours, a vertical LinearLayoutManager, a divider decoration and the optional header, then
 * attaches the adapter. BaseListEventHandler then reads the public fields to drive refresh and
 * paging, and mHeaderView is available for filling in the header.
 */
package com.bravemex.qdingding.app.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;

/**
 * 按 ListSettings 建好列表: 下拉刷新控件、RecyclerView、分割线与头部
 */
public class BaseListViewBuilder {
    public SwipeRefreshLayout mSwiperefreshlayout;
    public RecyclerView mRecyclerview;
    public LinearLayoutManager mLayoutManager;
    public View mHeaderView;

    BaseListViewBuilder(View root, ListSettings settings, BaseListAdapter<?> adapter) {
        Context context = root.getContext();
        mSwiperefreshlayout = (SwipeRefreshLayout) root.findViewById(R.id.list_swiperefreshlayout);
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerview = (RecyclerView) root.findViewById(R.id.list_recyclerview);
        // layoutType 0: 纵向列表
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerview.setLayoutManager(mLayoutManager);
        mRecyclerview.addItemDecoration(new Divider(settings, adapter, context.getResources().getDisplayMetrics().density));
        if (settings.headerLayoutId != 0) {
            // Inflated with the list as parent only to get layout params; the adapter decides how
            // the header is shown.
            mHeaderView = LayoutInflater.from(context).inflate(settings.headerLayoutId, mRecyclerview, false);
            adapter.setHeaderView(mHeaderView);
        }
        // The adapter is set last, so the header has already been handed over before the first
        // layout.
        mRecyclerview.setAdapter(adapter);
    }

    /**
     * 头部之下与每个内容行之下的分割线, 高度为 dp
     */
    private static class Divider extends RecyclerView.ItemDecoration {
        private final ListSettings mSettings;
        private final BaseListAdapter<?> mAdapter;
        private final float mDensity;
        private final Paint mPaint = new Paint();

        /**
         * Divider heights in the settings are in dp; density converts them to pixels.
         */
        Divider(ListSettings settings, BaseListAdapter<?> adapter, float density) {
            mSettings = settings;
            mAdapter = adapter;
            mDensity = density;
        }

        private boolean isHeader(int position) {
            return position < mAdapter.getHeaderCount();
        }

        /**
         * Only header and content rows get a divider; the bottom row and -1 (a view being removed)
         * get none. Example: 1 dp at density 2.75 rounds to 3 pixels.
         */
        private int height(int position) {
            if (position < 0 || position >= mAdapter.getHeaderCount() + mAdapter.getContentItemCount()) {
                return 0;
            }
            return Math.round((isHeader(position) ? mSettings.headerDividerHeight : mSettings.contentDividerHeight) * mDensity);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the divider space below each row, and onDraw paints into that space.
            outRect.set(0, 0, 0, height(parent.getChildAdapterPosition(view)));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                int height = height(position);
                if (height > 0) {
                    // A colour that was never set is 0, which paints transparent.
                    mPaint.setColor(isHeader(position) ? mSettings.headDividerColor : mSettings.contentDividerColor);
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, mPaint);
                }
            }
        }
    }
}
