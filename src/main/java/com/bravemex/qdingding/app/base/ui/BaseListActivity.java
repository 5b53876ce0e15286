/*
 * Joins the titled frame to the paging list. The subclass's settings and adapter feed
 * BaseListViewBuilder, which sets up the views, and BaseListEventHandler, which drives refresh and
 * load-more and calls back requestData. Each requestData call must end in exactly one onDataLoaded
 * call, with a list or null; until then the handler stays busy and starts no further load.
 */
package com.bravemex.qdingding.app.base.ui;

import android.os.Bundle;
import android.view.View;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;

import java.util.List;

/**
 * 带标题栏的分页列表页面。顺序: getBaseSettings, getListAdapter, 建列表(含头部), initTitle,
 * OnViewCreated, 然后请求第一页 requestData(true)。点击遮罩重新请求第一页。
 */
public abstract class BaseListActivity<T> extends BaseLayoutActivity
        implements BaseListAdapter.OnItemclickListener, BaseListEventHandler.DataRequester {
    protected BaseListViewBuilder mViewBuilder;
    protected BaseListEventHandler mEventHandler;
    protected BaseListAdapter<T> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListSettings settings = getBaseSettings();
        mAdapter = getListAdapter();
        mAdapter.setOnItemclickListener(this);
        // Content must be added before the builder runs, because the builder finds the list ids
        // inside layout_content.
        setMyContentView(settings.customLayoutId != 0 ? settings.customLayoutId : R.layout.base_list);
        mViewBuilder = new BaseListViewBuilder(findViewById(R.id.layout_content), settings, mAdapter);
        // mEmpty comes from BaseLayoutActivity, so list paging and the activity's show methods act
        // on one mask.
        mEventHandler = new BaseListEventHandler(settings, mViewBuilder, mAdapter, mEmpty, this);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask shows loading first; refresh then resets to page 1 and requests again.
                showLoading();
                mEventHandler.refresh();
            }
        });
        initTitle();
        OnViewCreated();
        mEventHandler.refresh();
    }

    protected abstract void OnViewCreated();

    /**
     * @param needRefresh true: 第一页(刷新); false: 下一页
     */
    public abstract void requestData(boolean needRefresh);

    protected abstract BaseListAdapter<T> getListAdapter();

    protected abstract ListSettings getBaseSettings();

    /**
     * @param position 数据下标
     */
    @Override
    public void onItemClick(View itemView, int position) {
    }

    /**
     * 请求完成(成功或失败)时调用, 失败时传 null
     */
    protected void onDataLoaded(List<T> list) {
        mEventHandler.onDataLoaded(mAdapter, list);
    }
}
