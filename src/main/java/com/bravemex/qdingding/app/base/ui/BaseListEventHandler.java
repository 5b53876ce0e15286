/*
 * Holds the paging state of one list and moves it through three states: idle, refreshing and
 * loading more. refresh and the scroll listener set the state and call DataRequester.requestData.
 * The page answers with onDataLoaded, which returns the state to idle, updates the page index and
 * has-more flag, fills the adapter and shows or hides the mask. A load-more starts only from idle,
 * so only one request is outstanding at a time, provided every request is answered.
 */
package com.bravemex.qdingding.app.base.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;

import java.util.List;

/**
 * 列表的刷新与加载更多: 下拉刷新请求 requestData(true), 滑到底部一行请求 requestData(false);
 * onDataLoaded 刷新时替换数据, 否则追加; 为 null (请求失败) 时保留已有数据; 为 null 或少于 PAGE_SIZE 条即为最后一页。
 */
public class BaseListEventHandler implements SwipeRefreshLayout.OnRefreshListener {
    static final int STATE_NONE = 0;
    static final int STATE_REFRESH = 1;
    static final int STATE_LOADMORE = 2;
    /**
     * 每页条数, 初始为 ListSettings 的 pageSize
     */
    public int PAGE_SIZE;
    /**
     * 下一次请求的页码: 刷新时为 1, 每收到一页非空数据加 1
     */
    public int PAGE_INDEX = 1;
    /**
     * STATE_NONE between requests; load-more starts only from this state, and onRefresh ignores
     * calls while refreshing.
     */
    int mState = STATE_NONE;
    /**
     * 最近一次请求是否为刷新, 决定 onDataLoaded 替换还是追加
     */
    private boolean mRefresh = true;
    private boolean mHasMore = true;
    private final ListSettings mSettings;
    private final BaseListViewBuilder mViewBuilder;
    private final BaseListAdapter<?> mAdapter;
    private final EmptyLayoutHolder mEmpty;
    private final DataRequester mRequester;
    private OnListScrollListener mScrollListener;

    public interface OnListScrollListener {
        void onScroll(RecyclerView recyclerView, int dx, int dy, BaseListViewBuilder viewBuilder);
    }

    /**
     * 列表页面 (BaseListActivity / BaseListFragment) 的请求数据
     */
    interface DataRequester {
        void requestData(boolean needRefresh);
    }

    BaseListEventHandler(ListSettings settings, BaseListViewBuilder viewBuilder, BaseListAdapter<?> adapter,
                         EmptyLayoutHolder empty, DataRequester requester) {
        mSettings = settings;
        mViewBuilder = viewBuilder;
        mAdapter = adapter;
        mEmpty = empty;
        mRequester = requester;
        PAGE_SIZE = settings.pageSize;
        // Set before any mask is shown, because every show resets the mask background to
        // maskColor.
        mEmpty.maskColor = settings.rlNodataMaskBackColor;
        adapter.setShowBottom(settings.canLoadMore, settings.bottomBgColor);
        viewBuilder.mSwiperefreshlayout.setEnabled(settings.canRefresh);
        viewBuilder.mSwiperefreshlayout.setOnRefreshListener(this);
        viewBuilder.mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The extra listener gets no calls while the list has no children.
                if (mScrollListener != null && recyclerView.getChildCount() > 0) {
                    mScrollListener.onScroll(recyclerView, dx, dy, mViewBuilder);
                }
                // Fires when the last visible position is the last adapter position. With the
                // bottom row enabled this is the bottom row, so paging starts once it scrolls into
                // view.
                if (mSettings.canLoadMore && mHasMore && mState == STATE_NONE && mAdapter.getContentItemCount() > 0
                        && mViewBuilder.mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    // The state changes at once, before the posted request runs, so later scroll
                    // events see a busy list and do not request again.
                    mState = STATE_LOADMORE;
                    mRefresh = false;
                    // 列表正在滑动或布局, 数据在其后再改
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRequester.requestData(false);
                        }
                    });
                }
            }
        });
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (mState != STATE_REFRESH) {
            refresh();
        }
    }

    /**
     * 请求第一页: 首次加载、下拉刷新、点击遮罩重试
     */
    void refresh() {
        // PAGE_INDEX is reset before requestData, so the page reads 1 during the call.
        setRefreshStateLoading();
        mState = STATE_REFRESH;
        mRefresh = true;
        PAGE_INDEX = 1;
        mRequester.requestData(true);
    }

    /**
     * 设置刷新加载中状态
     */
    private void setRefreshStateLoading() {
        if (mSettings.canRefresh) {
            // The swipe control is disabled while loading, so a second pull cannot start another
            // request.
            mViewBuilder.mSwiperefreshlayout.setRefreshing(true);
            mViewBuilder.mSwiperefreshlayout.setEnabled(false);
        }
    }

    /**
     * 设置刷新完成状态
     */
    void setRefreshStateFinished() {
        mViewBuilder.mSwiperefreshlayout.setRefreshing(false);
        mViewBuilder.mSwiperefreshlayout.setEnabled(mSettings.canRefresh);
        // Back to idle, so load-more can start again.
        mState = STATE_NONE;
    }

    <T> void onDataLoaded(BaseListAdapter<T> adapter, List<T> list) {
        setRefreshStateFinished();
        // 在 addData 之前判断: 子类的 addData 可能改动 list (合并同一天)
        mHasMore = list != null && list.size() >= PAGE_SIZE;
        // PAGE_INDEX moves on only for a non-empty page. Example with PAGE_SIZE 10: a first page
        // of 10 gives hasMore true and PAGE_INDEX 2; a next page of 4 gives hasMore false and
        // PAGE_INDEX 3, and the bottom row shows no more.
        if (list != null && list.size() > 0) {
            PAGE_INDEX++;
        }
        // A failed refresh (null) keeps the old rows, so a request error does not blank a filled
        // list.
        if (mRefresh && list != null) {
            adapter.clear();
        }
        if (list != null) {
            adapter.addData(list);
        }
        // A null list also sets hasMore to false, so after a failed load-more, scrolling requests
        // nothing until the next refresh.
        adapter.setHasMore(mHasMore);
        if (adapter.getContentItemCount() > 0) {
            mEmpty.hide();
        } else {
            // Reached only when there are no rows: null means the request failed and shows no
            // network, while an empty list shows no data.
            mEmpty.showEmpty(list == null, mSettings);
        }
    }
}
