/*
 * Shows a paged list of centers to choose from, built on the shared list activity. requestData
 * resets the page to 1 on refresh and fetches the current page with the handler's page size. A
 * successful response is handed to onDataLoaded and advances the page. The first successful
 * response decides between hiding the empty layout and showing the no-data view. Errors and
 * failures pass null and show a network toast.
 */
package com.bravemex.qdingding.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.BaseListEventHandler;
import com.bravemex.qdingding.app.base.ui.BaseListViewBuilder;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.CenterListHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.CenterListResponse;
import com.bravemex.qdingding.ui.adapter.CenterAdapter;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/**
 * 功能：选择中心的列表页面
 */
public class ActivityCenter extends BaseListActivity<CenterListHttpObj> implements View.OnClickListener, BaseListEventHandler.OnListScrollListener {
    /**
     * Next page to fetch, starting at 1. It advances only after a successful load, so a failed
     * load retries the same page.
     */
    private int PAGE_INDEX= 1;
    /**
     * Only the first successful response decides between the empty state and the list. Later pages
     * skip that check.
     */
    private boolean isFirstRefresh = true;
    @Override
    protected void OnViewCreated() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        toolbarTitle.setText("选择中心");
        mEventHandler.setOnListScrollListener(this);
        showLoading();
    }

    @Override
    public void requestData(boolean isRefresh) {
        if(isRefresh)
            PAGE_INDEX= 1;
        getCenterList();
    }

    @Override
    protected BaseListAdapter<CenterListHttpObj> getListAdapter() { return new CenterAdapter(this); }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        settings.setContentDividerHeight(16);
        settings.setContentDividerColor(Color.parseColor("#EEEEEE"));
        settings.setPageSize(10);
        return settings;
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int dx, int dy, BaseListViewBuilder viewBuilder) {}

    /**
     * Only the left toolbar area is wired to this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private void getCenterList(){
        ApiRequests.centerList(new ApiCallBack<CenterListResponse>() {
            @Override
            public void onSuccess(CenterListResponse result) {
                if(result != null&& result.getError().getErrCode()==0 ){
                    if(isFirstRefresh) {
                        if (result.getList() != null && result.getList().size() != 0) {
                            hideEmptyLayout();
                        } else
                            showNoData();
                        isFirstRefresh = false;
                    }
                    onDataLoaded(result.getList());
                    PAGE_INDEX++;
                }else{
                    // A null response or a non-zero error code is treated like a failure, so the
                    // list stops loading.
                    onDataLoaded(null);
                    Toast.makeText(ActivityCenter.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                onDataLoaded(null);
                Toast.makeText(ActivityCenter.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        },null,PAGE_INDEX,mEventHandler.PAGE_SIZE);
    }
}
