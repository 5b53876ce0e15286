/*
 * Lists the user's collected activities page by page through BaseListActivity, and sends a user
 * who is not logged in to the login screen instead. requestData calls getMyCollectionList with
 * type "collect", which passes results to onDataLoaded and advances PAGE_INDEX when a page has
 * items. When a result with request code 200 returns, onActivityResult finds the item by id and
 * applies the collect and enroll changes to the adapter's data in place.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.MyActivityListHttpObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.MyActivityListResponse;
import com.bravemex.qdingding.ui.adapter.MyCollectionAdapter;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/**
 * Description:
 * 我的收藏
 */
public class MyCollectionActivity extends BaseListActivity<MyActivityListHttpObj> implements View.OnClickListener {
    /**
     * Set in getListAdapter; onActivityResult and getDataIndexById read it, so the adapter must
     * exist before either runs.
     */
    private MyCollectionAdapter myCollectionAdapter;
    private int PAGE_INDEX = 1;                //分页的页数
    private String type = "collect";           //活动状态类型:collect(所有收藏)

    /**
     * Codes compared with the returned extras; COLLECTION and ENROLLED share the value 1 but are
     * checked against different extras.
     */
    private int COLLECTION = 1;     //收藏
    private int CANCEL_COLLECTION = 2; //取消收藏
    private int ENROLLED = 1;  //报名
    private int CANCEL_ENROLLED = 2; //取消报名

    @Override
    protected void OnViewCreated() {
        // Without a login it opens LoginActivity and closes itself, so no loading starts.
        if (!IS_LOGIN_SUCCESS) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            toolbarTitle.setText("我的收藏");
            toolbarLeft.setImageResource(R.drawable.left_icon);
            layoutLeft.setOnClickListener(this);
            showLoading();
        }
    }

    @Override
    public void requestData(boolean needRefresh) {
        // A refresh resets to page 1 before the request; a load-more asks for the next page.
        if (needRefresh) {
            PAGE_INDEX = 1;
        }
        getMyCollectionList();
    }

    @Override
    public BaseListAdapter<MyActivityListHttpObj> getListAdapter() {
        myCollectionAdapter = new MyCollectionAdapter(this, userId);
        return myCollectionAdapter;
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        settings.setRlNodataMaskBackColor(Color.parseColor("#ffffff"));
        settings.setBottomBgColor(Color.parseColor("#ffffff"));
        return settings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
        }
    }

    /**
     * 获取我的收藏列表
     */
    private void getMyCollectionList() {
        // Sends userId, the "collect" type, the current page and the handler's page size.
        CommonRequests.getMyActivityList(new ApiCallBack<MyActivityListResponse>() {
            @Override
            public void onSuccess(MyActivityListResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        onDataLoaded(responseInfo.getList());
                    } else {
                        Toast.makeText(MyCollectionActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                // The page advances only when the reply has items, so after an empty page the next
                // load asks for the same index again.
                if (responseInfo != null && responseInfo.getList().size() > 0) {
                    PAGE_INDEX++;
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure shows the no-network state rather than passing an empty result
                // to onDataLoaded.
                showNoNetWork();
                Toast.makeText(MyCollectionActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, null, userId, type, PAGE_INDEX, mEventHandler.PAGE_SIZE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bundle.getInt returns 0 for a missing extra, which matches none of the codes, so that
        // part is left unchanged.
        if (data != null && requestCode == 200) {
            int enrolled_Oper = data.getExtras().getInt("enrolled_Oper");
            int collection_Oper = data.getExtras().getInt("collection_Oper");
            String activityId = data.getExtras().getString("activityId");
            // -1 when no loaded item has this id, and then nothing changes.
            int index = getDataIndexById(activityId);
            if (index >= 0) {
                MyActivityListHttpObj activity = myCollectionAdapter.getData().get(index);
                // Cancelling removes the item from the list, while collecting only marks it
                // "collected".
                if (collection_Oper == CANCEL_COLLECTION) {
                    myCollectionAdapter.getData().get(index).setCollectState(null);
                    myCollectionAdapter.getData().remove(index);
                } else if (collection_Oper == COLLECTION) {
                    myCollectionAdapter.getData().get(index).setCollectState("collected");
                }
                // The item itself, as a removal above moves the later items up one index.
                if (enrolled_Oper == ENROLLED) {
                    activity.setEnrollState("pending");
                } else if (enrolled_Oper == CANCEL_ENROLLED) {
                    activity.setEnrollState(null);
                }
                // One refresh after every change has been applied.
                myCollectionAdapter.notifyDataSetChanged();
            }
        }
    }

    // 根据id获取Data的索引
    private int getDataIndexById(String id) {
        // Linear scan that returns the first item whose id equals the given id; for example, ids
        // [a, b, c] and "b" give 1.
        int index = -1;
        for (int i = 0; i < myCollectionAdapter.getData().size(); i++) {
            if (myCollectionAdapter.getData().get(i).getId().contentEquals(id)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
