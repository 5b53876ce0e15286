/*
 * The Fragment form of the paging list, which builds its view, mask, view builder and event
 * handler in onCreateView from the subclass's settings and adapter. It owns an EmptyLayoutHolder
 * found in the inflated view, because it has no titled frame, and it has no initTitle step. As in
 * BaseListActivity, each requestData must be answered by exactly one onDataLoaded call.
 */
package com.bravemex.qdingding.app.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;

import java.util.List;

/**
 * 分页列表 Fragment, 与 BaseListActivity 相同: getBaseSettings, getListAdapter, 建列表,
 * OnViewCreated, 然后 requestData(true)。自定布局 (setCustomLayoutId) 须 include base_list 与 base_empty_layout。
 */
public abstract class BaseListFragment<T> extends BaseFragment implements BaseListEventHandler.DataRequester {
    protected BaseListViewBuilder mViewBuilder;
    protected BaseListEventHandler mEventHandler;
    protected BaseListAdapter<T> mAdapter;
    protected View mContentView;
    private EmptyLayoutHolder mEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListSettings settings = getBaseSettings();
        mAdapter = getListAdapter();
        // The inflated layout must hold both the list ids and the mask ids, which are looked up
        // below.
        mContentView = inflater.inflate(settings.customLayoutId != 0 ? settings.customLayoutId
                : R.layout.base_list_fragment, container, false);
        mViewBuilder = new BaseListViewBuilder(mContentView, settings, mAdapter);
        // The holder must exist before the event handler, whose constructor sets its mask colour.
        mEmpty = new EmptyLayoutHolder(mContentView);
        mEventHandler = new BaseListEventHandler(settings, mViewBuilder, mAdapter, mEmpty, this);
        mEmpty.emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                mEventHandler.refresh();
            }
        });
        OnViewCreated();
        // The first page is requested before onCreateView returns the view.
        mEventHandler.refresh();
        return mContentView;
    }

    protected abstract void OnViewCreated();

    /**
     * @param needRefresh true: 第一页(刷新); false: 下一页
     */
    public abstract void requestData(boolean needRefresh);

    protected abstract BaseListAdapter<T> getListAdapter();

    protected abstract ListSettings getBaseSettings();

    /**
     * 请求完成(成功或失败)时调用, 失败时传 null
     */
    protected void onDataLoaded(List<T> list) {
        mEventHandler.onDataLoaded(mAdapter, list);
    }

    protected void showLoading() {
        mEmpty.showLoading();
    }

    /**
     * 遮罩只占顶部 height 像素
     */
    protected void showLoading(int height) {
        mEmpty.showLoading();
        // The height is set after showLoading because show resets the mask to full height; any
        // later show call undoes it again.
        mEmpty.setHeight(height, false);
    }

    protected void showNoData() {
        mEmpty.showNoData();
    }

    protected void hideEmptyLayout() {
        mEmpty.hide();
    }
}
