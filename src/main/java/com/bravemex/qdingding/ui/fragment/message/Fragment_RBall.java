/*
 * Lists the user's messages in pages from one of two sources: the message-center request when the
 * device has internet, or, offline, the rows cached under "all_myMessage". The first page, whether
 * loaded or pushed through getData with index 0, is kept in temp2SaveList, written to the cache in
 * onDestroy and read back as the only offline page. On resume this fragment registers with
 * MessageCenterActivity as a Refresh. The activity's static swipe layout is enabled only while the
 * list sits at its very top, a position setSliding tracks once attached to a RecyclerView.
 */
package com.bravemex.qdingding.ui.fragment.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.DeviceUtils;

/**
 * @ClassName: Fragment_RBall
 * @Description: 全部消息
 */
public class Fragment_RBall extends BaseListFragment<MessageItemHttpObj> implements MessageCenterActivity.Refresh{
    /**
     * Page sent to the server. It is reset to 1 by refresh, and it advances after a non-empty page
     * (loaded, or pushed by getData) or after the offline cache is served.
     */
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 10;
    private LinearLayout layout_line;
    /**
     * First visible adapter position from the scroll listener; 0 until a scroll is seen, which
     * onResume treats as the top.
     */
    private int firstVisibleItem;
    /**
     * Top of the first laid-out row in pixels: 0 when flush with the list top, negative once
     * scrolled up.
     */
    private int itemTop;
    /**
     * Rows to cache in onDestroy; update2SaveList and the offline read replace this list rather
     * than add to it.
     */
    private List<MessageItemHttpObj> temp2SaveList = new ArrayList<>();

    @Override
    protected void OnViewCreated() {
        layout_line = (LinearLayout) mContentView.findViewById(R.id.layout_line);
        // Allows up to 12 content rows in the recycled-view pool.
        mViewBuilder.mRecyclerview.getRecycledViewPool().setMaxRecycledViews(BaseListAdapter.TYPE_CONTENT, 12);
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCenterActivity.onRegisterCallback(this);
        // -1, which LinearLayoutManager returns when no row is visible, also counts as the top.
        if (firstVisibleItem <= 0 && itemTop == 0) {
            MessageCenterActivity.mSwiperefreshlayout.setEnabled(true);
        } else {
            MessageCenterActivity.mSwiperefreshlayout.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a non-empty list is written, so a session with no first page keeps the earlier
        // cache.
        if (temp2SaveList != null && temp2SaveList.size() > 0) {
            DBUtil.saveListByApi("all_myMessage",userId,temp2SaveList);
        }
    }

    @Override
    public void requestData(boolean needRefresh) {
        if (needRefresh) {
            PAGE_INDEX = 1;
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
        // The base list's own refresh is off; pulling down is left to the activity's swipe layout,
        // which this class enables and disables.
        settings.setCanRefresh(false);
        return settings;
    }

    /**
     * 分页获取全部消息
     */
    private void getMessageList(){
        if (DeviceUtils.hasInternet(getActivity())) {
            // PAGE_INDEX is evaluated when the request is built, so the increment in onSuccess
            // affects only the next request.
            CommonRequests.GetMessageCenterList(new ApiCallBack<MessageCenterResponse>() {
                @Override
                public void onSuccess(MessageCenterResponse responseInfo) {
                    if(responseInfo!=null){
                        ApiError error = responseInfo.getError();
                        if (error.getErrCode() == 0) {
                            onDataLoaded(responseInfo.getList());
                            if (mAdapter.getItemCount() == 0) {
                                isNotShowLine(responseInfo.getList(), layout_line);
                            }
                            // Must precede the increment: update2SaveList only keeps the list
                            // while PAGE_INDEX is still 1.
                            update2SaveList(responseInfo.getList());
                            if (responseInfo.getList().size() > 0) {
                                PAGE_INDEX ++;
                            }
                        } else {
                            onDataLoaded(null);
                            Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    onDataLoaded(null);
                    Toast.makeText(getActivity(), getString(
                            R.string.network_fails), Toast.LENGTH_SHORT).show();
                }
            }, null, userId, studentId, PAGE_INDEX, PAGE_SIZE);
        } else {
            if(PAGE_INDEX == 1){
                // The cache replaces temp2SaveList, so onDestroy writes the same rows back unless
                // an online first page arrives.
                temp2SaveList = DBUtil.getListByApi("all_myMessage",userId, MessageItemHttpObj.class);
                if(temp2SaveList != null && temp2SaveList.size()>0){
                    onDataLoaded(temp2SaveList);
                }else{
                    onDataLoaded(null);
                }
                // Advances even after an empty cache, so later offline load-more calls end with
                // null without reading it again.
                PAGE_INDEX++;
            }else {
                onDataLoaded(null);
            }
        }
    }

    /**
     * 第一页数据作为缓存保存
     */
    private void update2SaveList(List<MessageItemHttpObj> temp2SaveList){
        // Trace: page 1 arrives with PAGE_INDEX 1 and is kept; page 2 arrives with index 2 and is
        // ignored.
        if(PAGE_INDEX == 1){
            this.temp2SaveList.clear();
            this.temp2SaveList = temp2SaveList;
        }
    }

    /**
     * 跟新列表数据
     */
    @Override
    public void getData(List<MessageItemHttpObj> mData, int index) {
        // Only pushes for index 0 apply to this list.
        if(index == 0){
            mAdapter.clear();
            onDataLoaded(mData);
            // Set to 1 so update2SaveList accepts mData, then raised to 2 if it has rows, so the
            // next load-more asks for page 2.
            PAGE_INDEX = 1;
            if (mAdapter.getItemCount() == 0) {
                isNotShowLine(mData, layout_line);
            }
            update2SaveList(mData);
            if (mData != null && mData.size() > 0) {
                PAGE_INDEX ++;
            }
        }
    }

    /**
     *  RecyclerView 滑动监听,判断是否显示刷新布局
     */
    public void setSliding(RecyclerView mRecyclerview, final LinearLayoutManager mLayoutManager){
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mLayoutManager != null){
                    itemTop = recyclerView.getChildAt(0).getTop();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    setLineTop();
                    if(firstVisibleItem <= 0 && itemTop == 0){
                        MessageCenterActivity.mSwiperefreshlayout.setEnabled(true);
                    }else{
                        MessageCenterActivity.mSwiperefreshlayout.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 判断什么情况下 线不显示
     * @param mData
     */
    public static void isNotShowLine(List<MessageItemHttpObj> mData, LinearLayout line){
        // Null and empty lists both hide the line; a list with rows shows it.
        if(mData == null){
            line.setVisibility(View.GONE);
        }else if(mData.size()>0){
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);
        }
    }

    /**
     * 设置分割线
     */
    private void setLineTop(){
        // abs turns the upward scroll offset into a positive distance.
        int topMargin = Math.abs(itemTop);
        if(firstVisibleItem == 0){
            // Trace: row 0 scrolled up 20 px gives itemTop -20, topMargin 20 and padding 30; at 51
            // px or more the padding drops to 0.
            if (topMargin >= 0 && topMargin <= 50) {
                topMargin = 50 - topMargin;
                layout_line.setPadding(0, topMargin, 0, 0);
            }else{
                layout_line.setPadding(0, 0, 0, 0);
            }
        }else{
            layout_line.setPadding(0, 0, 0, 0);
        }
    }
}
