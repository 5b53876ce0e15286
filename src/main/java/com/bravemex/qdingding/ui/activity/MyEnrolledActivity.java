/*
 * Shows a paged list of the logged-in user's activities, fetched with type "enroll". If no login
 * has succeeded, it opens the login screen and finishes instead. When a screen returns with
 * request code 200, onActivityResult finds the matching row by id through getDataIndexById. It
 * then updates that row's collect and enroll state, removing the row when enrolment is cancelled.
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
import com.bravemex.qdingding.ui.adapter.MyEnrolledAdapter;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

public class MyEnrolledActivity extends BaseListActivity<MyActivityListHttpObj> implements View.OnClickListener{
    private MyEnrolledAdapter myEnrolledAdapter;
    /**
     * Starts at 1, returns to 1 on refresh, and goes up after each non-empty page.
     */
    private int PAGE_INDEX = 1;
    private String type = "enroll";
    /**
     * Result codes read from returned extras; the collection and enrolment pairs share the values
     * 1 and 2 and are told apart by which extra holds them.
     */
    private int COLLECTION = 1;
    private int CANCEL_COLLECTION = 2;
    private int ENROLLED = 1;
    private int CANCEL_ENROLLED = 2;

    @Override
    protected void OnViewCreated() {

        if (!IS_LOGIN_SUCCESS){
            startActivity(new Intent(MyEnrolledActivity.this, LoginActivity.class));
            finish();
        }else {
            toolbarTitle.setText("我的报名");
            toolbarLeft.setImageResource(R.drawable.left_icon);
            layoutLeft.setOnClickListener(this);
            showLoading();
        }
    }

    @Override
    public void requestData(boolean needRefresh) {
        if (needRefresh){
            PAGE_INDEX = 1;
        }
        getMyEnrolledList();
    }

    @Override
    public BaseListAdapter<MyActivityListHttpObj> getListAdapter() {
        // Kept in a field so onActivityResult can edit and refresh the rows.
        myEnrolledAdapter = new MyEnrolledAdapter(this, userId);
        return myEnrolledAdapter;
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings listSettings = new ListSettings();
        listSettings.setRlNodataMaskBackColor(Color.parseColor("#ffffff"));
        listSettings.setBottomBgColor(Color.parseColor("#ffffff"));

        return listSettings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_left:{
                finish();
                break;
            }
        }
    }

    private void getMyEnrolledList(){
        ApiCallBack callBack = new ApiCallBack<MyActivityListResponse>() {
            @Override
            public void onSuccess(MyActivityListResponse responseInfo) {
                if (responseInfo != null){
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0){
                        onDataLoaded(responseInfo.getList());
                    }else {
                        Toast.makeText(MyEnrolledActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                // The page only moves on when rows came back, so an empty page is requested again
                // next time.
                if(responseInfo != null && responseInfo.getList().size()>0){
                    PAGE_INDEX++;
                }
            }

            @Override
            public void onFailure(Exception error) {
                showNoNetWork();
                Toast.makeText(MyEnrolledActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        };
        // The second argument is null here, and the page size comes from mEventHandler.
        CommonRequests.getMyActivityList(callBack, null, userId, type, PAGE_INDEX, mEventHandler.PAGE_SIZE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 200 and a data Intent are handled; others change nothing.
        if (data != null && requestCode == 200) {
            // getInt gives 0 for a missing key, and 0 matches neither code, so that part of the
            // row is left alone.
            int enrolled_Oper = data.getExtras().getInt("enrolled_Oper");
            int collection_Oper = data.getExtras().getInt("collection_Oper");
            String activityId = data.getExtras().getString("activityId");
            // Gives -1 when the id is not in the list, and then nothing changes.
            int index = getDataIndexById(activityId);
            if (index >= 0) {
                if (collection_Oper == CANCEL_COLLECTION) {
                    myEnrolledAdapter.getData().get(index).setCollectState(null);
                }else if (collection_Oper == COLLECTION) {
                    myEnrolledAdapter.getData().get(index).setCollectState("collected");
                }
                if (enrolled_Oper == ENROLLED) {
                    myEnrolledAdapter.getData().get(index).setEnrollState("pending");
                }else if (enrolled_Oper == CANCEL_ENROLLED) {
                    myEnrolledAdapter.getData().get(index).setEnrollState(null);
                    // Cancelling removes the row; for example, enrolled_Oper 2 for the row at
                    // index 3 clears its state and drops it, and the rows after it move up one
                    // place.
                    myEnrolledAdapter.getData().remove(index);
                }

                myEnrolledAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan that returns the first row whose id matches, or -1 when none does.
     */
    private int getDataIndexById(String id) {
        for (int i = 0; i < myEnrolledAdapter.getData().size(); i++) {
            if (myEnrolledAdapter.getData().get(i).getId().contentEquals(id)) {
                return i;//返回对象索引，以便进行对象修改
            }
        }
        return -1;
    }
}
