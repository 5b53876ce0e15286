/*
 * Shows a paged list of unread messages on top of BaseListFragment. requestData loads page
 * PAGE_INDEX through CommonRequests, and onDataLoaded receives each page's rows. Once this
 * fragment has registered in onResume, MessageCenterActivity can also push a fresh first page
 * through getData. A scroll listener keeps the activity's shared SwipeRefreshLayout enabled only
 * while the first row sits at the top, and onResume restores that state from the last recorded
 * position.
 */
package com.bravemex.qdingding.ui.fragment.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListFragment;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.MessageItemHttpObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.MessageCenterResponse;
import com.bravemex.qdingding.ui.activity.MessageCenterActivity;
import com.bravemex.qdingding.ui.adapter.MessageCenterAdapter;

import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/**
 * @ClassName: Fragment_RBunread
 * @Description: 未读消息, MessageCenterActivity 的第二个标签
 */
public class Fragment_RBunread extends BaseListFragment<MessageItemHttpObj> implements MessageCenterActivity.Refresh {
    /**
     * The next page to request. It advances only after a non-empty page, so an empty reply means
     * the same index is asked for again.
     */
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 10;
    private LinearLayout layout_line;
    /**
     * The last scroll position, kept so that onResume can re-apply the refresh state for this tab.
     */
    private int firstVisibleItem;
    private int itemTop;

    @Override
    protected void OnViewCreated() {
        layout_line = (LinearLayout) mContentView.findViewById(R.id.layout_line);
        setSliding(mViewBuilder.mRecyclerview, mViewBuilder.mLayoutManager);
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCenterActivity.onRegisterCallback(this);
        // The SwipeRefreshLayout is a static on the activity and is shared between tabs, so each
        // tab resets it for itself when it comes back.
        MessageCenterActivity.mSwiperefreshlayout.setEnabled(firstVisibleItem <= 0 && itemTop == 0);
    }

    @Override
    public void requestData(boolean needRefresh) {
        if (needRefresh) {
            PAGE_INDEX = 1;
            // A refresh drops the current rows before page 1 is requested.
            mAdapter.clear();
        }
        getMessageList();
    }

    @Override
    protected BaseListAdapter<MessageItemHttpObj> getListAdapter() {
        return new MessageCenterAdapter(getActivity());
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        settings.setCustomLayoutId(R.layout.message_center);
        settings.setContentDividerHeight(1);
        settings.setPageSize(PAGE_SIZE);
        // The list's own refresh is off, because pull-to-refresh belongs to the activity's layout.
        settings.setCanRefresh(false);
        return settings;
    }

    private void getMessageList() {
        CommonRequests.GetMessageCenterList(new ApiCallBack<MessageCenterResponse>() {
            @Override
            public void onSuccess(MessageCenterResponse responseInfo) {
                // A null response changes nothing, and onDataLoaded is not called.
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        onDataLoaded(responseInfo.getList());
                        // Fragment_RBall.isNotShowLine decides about layout_line only when the
                        // list is still empty after this reply.
                        if (mAdapter.getItemCount() == 0) {
                            Fragment_RBall.isNotShowLine(responseInfo.getList(), layout_line);
                        }
                        if (responseInfo.getList().size() > 0) {
                            PAGE_INDEX++;
                        }
                    } else {
                        // Both error paths still call onDataLoaded with null, so the load ends
                        // even though no rows arrived.
                        onDataLoaded(null);
                        Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                onDataLoaded(null);
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, null, userId, studentId, "0", PAGE_INDEX, PAGE_SIZE);
    }

    /**
     * 跟新列表数据: index 1 is this tab
     */
    @Override
    public void getData(List<MessageItemHttpObj> mData, int index) {
        // Pushes meant for the other tab are ignored.
        if (index == 1) {
            mAdapter.clear();
            onDataLoaded(mData);
            // Pushed data counts as page 1, so a non-empty push makes page 2 the next request and
            // an empty one keeps it at 1.
            PAGE_INDEX = mData != null && mData.size() > 0 ? 2 : 1;
            if (mAdapter.getItemCount() == 0) {
                Fragment_RBall.isNotShowLine(mData, layout_line);
            }
        }
    }

    /**
     * RecyclerView 滑动监听: the activity's pull-to-refresh only at the very top of the list
     */
    private void setSliding(RecyclerView mRecyclerview, final LinearLayoutManager mLayoutManager) {
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no rows there is no first child to measure, so the previous refresh state
                // is kept.
                if (recyclerView.getChildCount() == 0) {
                    return;
                }
                itemTop = recyclerView.getChildAt(0).getTop();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // Refresh is enabled only when item 0 is at the top with a top of 0; scrolled by 1
                // pixel, the top is -1 and refresh turns off. The <= 0 test also accepts -1, which
                // the layout manager returns when no row is visible.
                MessageCenterActivity.mSwiperefreshlayout.setEnabled(firstVisibleItem <= 0 && itemTop == 0);
            }
        });
    }
}
