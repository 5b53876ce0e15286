/*
 * Shows a paged coupon list in one of two modes, picked by the launching Intent's "state" extra.
 * In mode 1 it lists the user's own coupons. In mode 2 it lists coupons for the passed courseId
 * and returns a choice to the caller. getBaseSettings reads the extras into fields that
 * OnViewCreated, getListAdapter and requestData then branch on. Each list request's callback feeds
 * onDataLoaded and moves PAGE_INDEX on. The static layout_bottom lets other classes reveal and
 * query the bottom confirm bar.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.CouponHttpObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.CouponListResponse;
import com.bravemex.qdingding.ui.adapter.MyCouponAdapter;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.widget.CustomCheckBox;

public class MyCouponActivity extends BaseListActivity<CouponHttpObj> implements View.OnClickListener {
    /**
     * Page number sent with each request; it starts at 1, returns to 1 on refresh, and goes up by
     * one after each non-empty page.
     */
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 10;
    /**
     * Mode values compared with state; a missing "state" extra gives 0, which matches neither
     * mode.
     */
    private int CHOOSE_COUPON = 2;
    private int MY_COUPON = 1;
    /**
     * Coupon count from the "number" extra; it is shown in the header only when above 0 and not in
     * my-coupon mode.
     */
    private int number = 0;
    private String courseId;
    private TextView mCouponCount;//标题数量控件
    private int state;
    private Button determine;
    /**
     * Static so showBottomLayout and getVisibility can reach it without an instance; it holds the
     * view found by the most recently created instance.
     */
    public static RelativeLayout layout_bottom;
    private CustomCheckBox IsCheckBox;
    private View couponbg;

    @Override
    protected void OnViewCreated() {
        toolbarLeft.setImageResource(R.drawable.left_icon);

        layoutLeft.setOnClickListener(this);
        toolbarTitle.setText("我的优惠券");

        mViewBuilder.mRecyclerview.setBackgroundColor(Color.parseColor("#f1f1f1"));

        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        layout_bottom.setOnClickListener(this);

        determine = (Button) findViewById(R.id.determine);
        IsCheckBox = (CustomCheckBox) findViewById(R.id.IsCheckBox);
        IsCheckBox.setOnClickListener(this);

        couponbg = findViewById(R.id.couponbg);
        couponbg.setOnClickListener(this);

        if(determine!=null){
            determine.setOnClickListener(this);
        }
        // The check below runs after this one, so a non-empty ReservationActivity.couponId shows
        // the bar again even in my-coupon mode.
        if(state==MY_COUPON){
            layout_bottom.setVisibility(View.GONE);
        }
        if(!ReservationActivity.couponId.equals("")){
            layout_bottom.setVisibility(View.VISIBLE);
        }
        showLoading();
        if(number>0 && state!=MY_COUPON){
            // The header view exists only when state is not MY_COUPON, because getBaseSettings
            // sets a header layout just in that case; this condition keeps the lookup within that
            // case.
            mCouponCount = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.coupon_count);
            mCouponCount.setText("优惠券( "+number+" )");
        }
    }

    @Override
    public void requestData(boolean needRefresh) {
        if (needRefresh) {
            PAGE_INDEX = 1;
        }

        // With state 0 neither branch runs, so no request is sent.
        if (state == CHOOSE_COUPON) {
            getCouponList(courseId);
        } else if (state == MY_COUPON) {
            getMyCouponList();
        }
    }

    @Override
    protected BaseListAdapter<CouponHttpObj> getListAdapter() {
        return new MyCouponAdapter(this ,state);

    }

    @Override
    protected ListSettings getBaseSettings() {
        Intent intent = getIntent();
        // Read here because later code branches on these fields; state and number default to 0
        // when absent.
        state = intent.getIntExtra("state", 0);
        courseId = intent.getStringExtra("courseId");
        number = intent.getIntExtra("number", 0);
        ListSettings listSettings = new ListSettings();
        listSettings.setPageSize(PAGE_SIZE);
        listSettings.setContentDividerColor(0);
        listSettings.setContentDividerHeight(16);
        // This later colour call replaces the 0 set a few lines above.
        listSettings.setContentDividerColor(Color.parseColor("#00f1f1f1"));
        listSettings.setHeaderDividerHeight(16);
        listSettings.setCustomLayoutId(R.layout.activity_coupon);
        if (state != MY_COUPON) {
            listSettings.setHeaderLayoutId(R.layout.coupon_head);
        }

        return listSettings;
    }

    /**
     * On success with error code 0 the page goes to onDataLoaded; any other code shows the
     * no-network view and the server message. The page index moves on whenever the list is
     * non-empty, whatever the error code; for example, a full page of 10 moves it from 1 to 2, and
     * an empty page leaves it at 2.
     */
    private void getCouponList(String courseId) {
        ApiCallBack callBack = new ApiCallBack<CouponListResponse>() {
            @Override
            public void onSuccess(CouponListResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        onDataLoaded(responseInfo.getList());
                    }else {
                        showNoNetWork();
                        Toast.makeText(MyCouponActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                if (responseInfo != null && responseInfo.getList().size() > 0) {
                    PAGE_INDEX++;
                }
            }
            @Override
            public void onFailure(Exception error) {
                showNoNetWork();
                onDataLoaded(null);
                Toast.makeText(MyCouponActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        };
        CommonRequests.getCouponList(callBack, courseId, userId, studentId, centerId, PAGE_INDEX, PAGE_SIZE);
    }

    /**
     * Same flow as getCouponList, but the request sends no course or student.
     */
    private void getMyCouponList() {
        ApiCallBack callBack = new ApiCallBack<CouponListResponse>() {
            @Override
            public void onSuccess(CouponListResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        onDataLoaded(responseInfo.getList());
                    }else {
                        showNoNetWork();
                        Toast.makeText(MyCouponActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                if (responseInfo != null && responseInfo.getList().size() > 0) {
                    PAGE_INDEX++;
                }
            }

            @Override
            public void onFailure(Exception error) {
                showNoNetWork();
                onDataLoaded(null);
                Toast.makeText(MyCouponActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        };
        CommonRequests.getMyCouponList(callBack, userId, centerId, PAGE_INDEX, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left: {
                finish(); //退出
                break;
            }
            case R.id.IsCheckBox:{
                // Toggles the box and shows couponbg only while it is checked.
                if(IsCheckBox.isChecked()){
                    IsCheckBox.setChecked(false, true);
                    couponbg.setVisibility(View.GONE);
                }else{
                    IsCheckBox.setChecked(true, true);
                    couponbg.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.determine:{
                Intent intent = new Intent();
                // A checked box returns code 100 with no extras. Otherwise it returns code 200
                // with the id and name held in MyCouponAdapter's static fields.
                if(IsCheckBox.isChecked()){
                    setResult(100, intent);
                }else {
                    intent.putExtra("couponId", MyCouponAdapter.couponId);
                    intent.putExtra("couponName", MyCouponAdapter.couponName);
                    setResult(200, intent);
                }

                finish();
                break;
            }
        }

    }

    /**
     * Makes the bar visible and slides it up from 150 pixels below its place over 200 ms;
     * fillAfter keeps it at the end position.
     */
    public static void showBottomLayout(){
        layout_bottom.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 150.0f, 0.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(true);
        layout_bottom.startAnimation(animation);
    }

    /**
     * Reports whether the shared bar from the latest instance is visible.
     */
    public static boolean getVisibility(){
        return layout_bottom.getVisibility()==View.VISIBLE ?true:false;
    }
}
