/*
 * Lists hot comments page by page on top of BaseListActivity, which calls requestData and takes
 * the results through onDataLoaded. PAGE_INDEX starts at 1, goes back to 1 on refresh or when the
 * empty view is tapped, and moves forward only after a page that returned items. The left toolbar
 * area closes the screen.
 */
package com.bravemex.qdingding.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.CourseCommentsHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.CourseCommentsResponse;
import com.bravemex.qdingding.ui.adapter.HotCommentsAdapter;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

public class ActivityHotComments extends BaseListActivity<CourseCommentsHttpObj> implements View.OnClickListener {

    private int PAGE_INDEX = 1;

    @Override
    protected void OnViewCreated() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        toolbarTitle.setText("热门评价");
        layoutLeft.setOnClickListener(this);

        showLoading();
        emptyLayout.setOnClickListener(this);
    }

    @Override
    public void requestData(boolean needRefresh) {
        // A refresh restarts from page 1; otherwise the next page after the last non-empty one is
        // requested.
        if (needRefresh) {
            PAGE_INDEX = 1;
        }
        GetHotComments();
    }

    private void GetHotComments() {
        ApiRequests.GetHotComments(new ApiCallBack<CourseCommentsResponse>() {
            @Override
            public void onSuccess(CourseCommentsResponse result) {
                // A response with a non-zero error code is ignored, so onDataLoaded is not called
                // for it.
                if (result != null && result.getError().getErrCode() == 0) {
                    onDataLoaded(result.getList());
                    // An empty page leaves PAGE_INDEX unchanged, so the next request asks for the
                    // same page again.
                    if (result.getList().size() > 0) {
                        PAGE_INDEX += 1;
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(ActivityHotComments.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, userId, studentId, centerId, PAGE_INDEX, mEventHandler.PAGE_SIZE);
    }

    @Override
    protected BaseListAdapter<CourseCommentsHttpObj> getListAdapter() {
        return new HotCommentsAdapter(ActivityHotComments.this);
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings listSettings = new ListSettings();
        listSettings.setContentDividerHeight(1);
        // The request itself takes its page size from mEventHandler.PAGE_SIZE.
        listSettings.setPageSize(10);
        listSettings.setContentDividerColor(Color.parseColor("#eeeeee"));
        return listSettings;
    }

    @Override
    public void onClick(View view) {
        if (view == layoutLeft) {
            finish();
        } else if (view == emptyLayout) {
            // Tapping the empty view retries from the first page with the loading view shown.
            PAGE_INDEX = 1;
            showLoading();
            GetHotComments();
        }
    }
}
