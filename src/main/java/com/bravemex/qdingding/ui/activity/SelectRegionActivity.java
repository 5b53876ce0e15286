/*
 * Lets the user pick a province, city and area from a cascading menu, and either returns the
 * choice to the caller or saves it to the server. onCreate reads the upLoad flag and the current
 * ids from the intent, then requests the region list. Only on a zero error code does init build
 * the CascadingMenuView with that list and the preselected ids and make it the content view. The
 * selection listener either returns the address and ids with result code 1, or, when upLoad is
 * true, sends the area id as districtId and on success stores the address under DISTRICT before
 * returning it.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.AppContext;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.ProvinceHttpObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.SelectionRegionResponse;
import com.bravemex.qdingding.http.response.UpdateDistrictResponse;
import com.bravemex.qdingding.ui.widget.CascadingMenuView;

import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

public class SelectRegionActivity extends BaseLayoutActivity implements View.OnClickListener {
    private CascadingMenuView cascadingMenuView;
    private String areaId;
    private String cityId;
    private String provinceId;
    /**
     * Set once from the upLoad extra; false keeps the choice local and only returns it to the
     * caller.
     */
    private boolean upLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        upLoad = getIntent().getBooleanExtra("upLoad", false);
        areaId = intent.getStringExtra("areaId");
        cityId = intent.getStringExtra("cityId");
        provinceId = intent.getStringExtra("provinceId");
        // No content view is set here; the screen gets its layout only in init, after the region
        // list arrives.
        AreaSelectionRequest();
    }

    private void AreaSelectionRequest() {
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(this, "请稍后...");
        CommonRequests
                .SelectionRegion(new ApiCallBack<SelectionRegionResponse>() {
                    // On failure or a non-zero error code the activity stays open with no menu,
                    // showing only a toast.
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(SelectRegionActivity.this, getString(R
                                .string.network_fails), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SelectionRegionResponse response) {
                        ApiError error = response.getError();
                        if (error.getErrCode() == 0) {
                            init(response.getList());
                        } else {
                            Toast.makeText(SelectRegionActivity.this, error.getErrMsg(), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                }, pd);
    }

    private void init(List<ProvinceHttpObj> lists) {
        cascadingMenuView = new CascadingMenuView(this, lists, this.areaId, this.cityId,
                this.provinceId);
        setMyContentView(cascadingMenuView);
        initTitle();
        cascadingMenuView.setCascadingMenuViewOnSelectListener(new MCascadingMenuViewOnSelectListener());

    }

    protected void initTitle() {
        toolbarTitle.setText("选择区域");
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
    }

    class MCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {

        @Override
        public void getValue(String address, String areaId, String cityId, String provinceId) {
            // The upload path sends only the area id, and its result intent carries only the
            // address, not the province and city ids.
            if (upLoad) {//上传区域
                requestUpdateDistric(areaId, address);
            } else {
                Toast.makeText(getApplicationContext(), address, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("areaId", areaId);
                intent.putExtra("cityId", cityId);
                intent.putExtra("provinceId", provinceId);
                // The ids returned are the ones the menu reports for this selection, not those
                // read from the intent in onCreate.
                setResult(1, intent);
                finish();
            }
        }

    }

    /**
     * 更改区域
     *
     * @param mAreaId 区域id
     */
    private void requestUpdateDistric(final String mAreaId, final String address) {
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(this, "请稍后...");
        ApiParameters params = new ApiParameters();
        // userId is inherited from the base activity and is sent together with the chosen area id
        // as districtId.
        params.addParam("userId", userId);
        params.addParam("districtId", mAreaId);
        CommonRequests
                .updateDistrict(new ApiCallBack<UpdateDistrictResponse>() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(AppContext.getInstance().getApplicationContext(),
                                "网络请求失败",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(UpdateDistrictResponse response) {
                        // A null response is ignored: no toast is shown and the activity stays
                        // open.
                        if (response != null) {
                            ApiError error = response.getError();
                            if (error.getErrCode() == 0) {
                                Toast.makeText(SelectRegionActivity.this, error.getErrMsg(),
                                        Toast.LENGTH_SHORT).show();
                                // Stores the new address under DISTRICT in mConfig before
                                // finishing, so code reading that key gets the changed address
                                // without a new request.
                                mConfig.setString("DISTRICT", address);
                                Intent intent = new Intent();
                                intent.putExtra("address", address);
                                SelectRegionActivity.this.setResult(1,intent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "修改区域失败",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }, params, pd);

    }

    /**
     * Implemented by MCascadingMenuViewOnSelectListener; getValue receives the chosen address text
     * and its area, city and province ids.
     */
    public interface CascadingMenuViewOnSelectListener {
        /**
         * @param result     地区
         * @param areaId     区Id
         * @param cityId     市Id
         * @param provinceId 省Id
         */
        void getValue(String result, String areaId, String cityId, String provinceId);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back area is handled, and it closes the activity without setting a
        // result.
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            default:
                break;
        }

    }

}
