/*
 * Shows the message list one page at a time on top of BaseListActivity, which calls requestData
 * and receives results through onDataLoaded. With a network connection each page is fetched from
 * the server. Without one, only the first page is served, from a list cached in DBUtil under the
 * key "all_myMessage" for the current user. PAGE_INDEX is shared state between requestData and the
 * request callbacks. messageList holds the first page, and onDestroy writes it back to the cache
 * for later offline use.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.MessageItemHttpObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.MessageCenterResponse;
import com.bravemex.qdingding.ui.adapter.MessageCenterAdapter2;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.DeviceUtils;

/**
 * 消息中心
 */
public class MessageCenterActivity2 extends BaseListActivity<MessageItemHttpObj> implements View.OnClickListener {

    /**
     * PAGE_INDEX is the next page to request, starting at 1. It advances only after a page is
     * delivered.
     */
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 10;
    private List<MessageItemHttpObj> messageList = new ArrayList<>();

    @Override
    protected void OnViewCreated() {
        // finish only schedules the close, so the toolbar set-up and showLoading still run.
        if (MEMBERS == 0) {
            startActivity(new Intent(MessageCenterActivity2.this, LoginActivity.class));
            finish();
        }
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        toolbarTitle.setText("消息中心");
        showLoading();
    }

    @Override
    public void onClick(View v) {
        // Only layoutLeft is registered with this listener, so any click here is the back icon.
        finish();
    }

    /**
     * 获取数据
     *
     * @param isRefresh 是否刷新
     */
    @Override
    public void requestData(boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page 1, and the page 1 branch below then replaces messageList.
            PAGE_INDEX = 1;
        }
        getMessageList();
    }

    @Override
    protected BaseListAdapter<MessageItemHttpObj> getListAdapter() {
        return new MessageCenterAdapter2(this);
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings setting = new ListSettings();
        // Divider heights and page size are handed to the base list, and PAGE_SIZE is the same
        // value sent with each request.
        setting.setContentDividerHeight(8);
        setting.setPageSize(PAGE_SIZE);
        setting.setHeaderDividerHeight(50);
        return setting;
    }

    /**
     * 加载消息列表，无网络时读取本地缓存
     */
    private void getMessageList() {
        if (DeviceUtils.hasInternet(this)) {
            CommonRequests.GetMessageCenterList(new ApiCallBack<MessageCenterResponse>() {
                @Override
                public void onSuccess(MessageCenterResponse responseInfo) {
                    ApiError error = responseInfo != null ? responseInfo.getError() : null;
                    if (error != null && error.getErrCode() == 0) {
                        onDataLoaded(responseInfo.getList());
                        // Only page 1 is kept in messageList, so later pages are shown but never
                        // cached.
                        if (PAGE_INDEX == 1) {
                            messageList.clear();
                            messageList = responseInfo.getList();
                        }
                        // An empty page leaves PAGE_INDEX unchanged, so the next load asks for the
                        // same page again.
                        if (responseInfo.getList().size() > 0) {
                            PAGE_INDEX++;
                        }
                    } else {
                        // Passing null tells the base list that nothing was loaded, both for a
                        // null response and for a non-zero error code. A toast is shown only when
                        // an error object exists.
                        onDataLoaded(null);
                        if (error != null) {
                            Toast.makeText(MessageCenterActivity2.this, error.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    onDataLoaded(null);
                    Toast.makeText(MessageCenterActivity2.this
                            , getString(R.string.network_fails),
                            Toast.LENGTH_SHORT).show();
                }
            }, null, userId, studentId, PAGE_INDEX, PAGE_SIZE);
        } else {
            if (PAGE_INDEX == 1) {
                // The cached list may be null when nothing was saved before, which the check below
                // sends on as null.
                messageList = DBUtil.getListByApi("all_myMessage", userId, MessageItemHttpObj.class);
                if (messageList != null && messageList.size() > 0) {
                    onDataLoaded(messageList);
                } else {
                    onDataLoaded(null);
                }
                // Advancing past page 1 makes every later offline request take the else branch and
                // report no data.
                PAGE_INDEX++;
            } else {
                onDataLoaded(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a non-empty first page is saved, so an empty result never overwrites an existing
        // cache.
        if (messageList != null && messageList.size() > 0) {
            DBUtil.saveListByApi("all_myMessage", userId, messageList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the toolbar icon, except that it starts MainActivity first when this
        // activity is the root of its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTaskRoot()) {
                startActivity(new Intent(MessageCenterActivity2.this, MainActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
