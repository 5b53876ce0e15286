/*
 * Lists selectable areas fetched in a single request, with refresh and load-more turned off. The
 * launching Intent's "upLoad" flag decides what a tap on an area does. When the flag is false, the
 * activity returns result code 1 at once with the area name as "address" and its id as "areaId".
 * When it is true, the activity sends the user's id and the district id to updateDistrict behind a
 * progress dialog. It then returns result code 1 with only "address", and only after the server
 * reports error code 0. On that path it also stores the name under "DISTRICT" in mConfig, so a
 * failed update leaves both the stored value and the screen unchanged.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.AppContext;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.AreaHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.AreaSelectionResponse;
import com.bravemex.qdingding.http.response.UpdateDistrictResponse;
import com.bravemex.qdingding.ui.adapter.AreaSelectionAdapter;

import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

public class AreaSelectionActivity extends BaseListActivity<AreaHttpObj> implements View.OnClickListener, AreaSelectionAdapter.MyItemClickListener {

    private boolean upLoad = false;

    /**
     * Points the toolbar's left button at onClick, where layout_left closes the screen.
     */
    protected void initTitle() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        toolbarTitle.setText("选择地区");
    }

    @Override
    protected void OnViewCreated() {
        // A missing extra counts as false, so the tap just hands the choice back without any
        // server call.
        upLoad = getIntent().getBooleanExtra("upLoad",false);
        showLoading();
    }

    @Override
    public void requestData(boolean needRefresh) {
        // Every call fetches the whole list, because paging is off in getBaseSettings.
        AreaSelectionRequest();
    }

    @Override
    protected BaseListAdapter<AreaHttpObj> getListAdapter() {
        return new AreaSelectionAdapter(this,this);
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        settings.setCanRefresh(false);
        settings.setCanLoadMore(false);
        settings.setContentDividerHeight(1);
        settings.setContentDividerColor(Color.parseColor("#b3b3b3"));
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

    private void AreaSelectionRequest() {
        ApiRequests.AreaSelection(new ApiCallBack<AreaSelectionResponse>() {
            @Override
            public void onSuccess(AreaSelectionResponse responseInfo) {
                ApiError error = responseInfo.getError();
                // A nonzero error code skips onDataLoaded, so the list is left as it was.
                if (error.getErrCode() == 0) {
                    List<AreaHttpObj> mAreaSelectionHttpObj = responseInfo.getList();
                    onDataLoaded(mAreaSelectionHttpObj);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(AreaSelectionActivity.this,
                        getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    @Override
    public void onItemClick(View v, int position, List<AreaHttpObj> listData) {
        // In upload mode the result is deferred until the server confirms the change.
        if(upLoad){
            requestUpdateDistric(listData.get(position).getid(),listData.get(position).getname());
        } else {
            Intent intent = new Intent();
            intent.putExtra("address", listData.get(position).getname());
            intent.putExtra("areaId", listData.get(position).getid());
            // Both paths use result code 1, but only this one adds "areaId".
            setResult(1, intent);
            finish();
        }
    }


    private void requestUpdateDistric(final String areaId, final String address) {
        // The dialog is passed to updateDistrict together with the parameters.
        final AlertDialog pd = MyLoading.getInstance().getProgressDialog(this, "请稍后...");
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("districtId",areaId);
        CommonRequests.updateDistrict(new ApiCallBack<UpdateDistrictResponse>() {
            @Override
            public void onSuccess(UpdateDistrictResponse response) {
                if (response != null) {
                    ApiError error = response.getError();
                    if (error.getErrCode() == 0){
                        Toast.makeText(AreaSelectionActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                        // The new name is saved to mConfig before the result is set and the screen
                        // closes.
                        mConfig.setString("DISTRICT",address);
                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        setResult(1, intent);
                        finish();
                    } else {
                        // The activity stays open, so the user can pick again.
                        Toast.makeText(AreaSelectionActivity.this.getApplicationContext(),"修改区域失败",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(AppContext.getInstance().getApplicationContext(),getString(R.string.network_fails),Toast.LENGTH_LONG).show();
            }
        },params, pd);
    }

}
