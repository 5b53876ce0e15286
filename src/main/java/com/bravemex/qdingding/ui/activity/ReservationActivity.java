/*
 * Shows the price summary for one course booking and lets the user pick a coupon before confirming
 * it. onCreate wires the views, reads courseId, type and an optional coupon from the Intent, then
 * asks the server for details. setTextViewStr fills the prices, discount rows, coupon badge and
 * rule rows from that reply. Choosing or dropping a coupon in MyCouponActivity comes back through
 * onActivityResult, which updates the static couponId and requests the details again. The confirm
 * button sends the booking with the same couponId, raises refresh flags on the course list and
 * calendar fragments, and finishes with a result for the caller.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.ReservationdetailsHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.DetermineReservationResponse;
import com.bravemex.qdingding.http.response.ReservationdetailsResponse;
import com.bravemex.qdingding.ui.fragment.calendar.CalendarMonthFragment;
import com.bravemex.qdingding.ui.fragment.calendar.CalendarWeekFragment;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

/**
 * 确认预约
 */
public class ReservationActivity extends BaseLayoutActivity implements
        View.OnClickListener {

    /**
     * Confirm button; initState hides it when the screen is opened with moneyAfter set.
     */
    private Button determine;
    private TextView originalPrice, forecastPrice, str_coupon; // 订单金额，预计金额
    private LinearLayout layout_discounts, layout_coupon, right_coupon,
            coupon_left, rule_layout;
    private String courseId, type;

    /**
     * Coupon sent with both the details and the booking request; "" means no coupon. It is static,
     * so it outlives the instance until onDestroy clears it.
     */
    public static String couponId = "";

    /**
     * Name of the coupon picked in MyCouponActivity; while non-empty, setTextViewStr no longer
     * overwrites the badge with the "available" count.
     */
    private String couponName = "";

    /**
     * True only when the Intent carries a coupon id other than "0"; it then makes setTextViewStr
     * show the coupon's name in a locked badge.
     */
    private boolean moneyAfter = false; // 判断 有无优惠券
    /**
     * Number of usable coupons from the last details reply; passed to MyCouponActivity as
     * "number".
     */
    private int number = 0; // 优惠券上的个数

    /**
     * init must run before initState, because initState hides the determine button.
     * Reservationdetails runs last so it picks up the courseId, type and couponId read from the
     * Intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_reservation);

        // The loading state is ended by the details callback, through hideEmptyLayout or
        // showNoNetWork.
        showLoading();

        initToolbar();

        init();

        initState();

        Reservationdetails(ReservationActivity.couponId);

    }

    /**
     * With moneyAfter, the confirm button is hidden and the coupon comes from the Intent. A
     * missing id or "0" resets moneyAfter to false but leaves the button hidden. Without
     * moneyAfter, couponId keeps its current static value.
     */
    private void initState() {
        moneyAfter = getIntent().getBooleanExtra("moneyAfter", false);

        if (moneyAfter) {
            determine.setVisibility(View.GONE);

            courseId = getIntent().getStringExtra("courseId");
            type = getIntent().getStringExtra("type");
            // 判断 是否存在优惠券
            if (getIntent().getStringExtra("couponId") != null
                    && !getIntent().getStringExtra("couponId").equals("0")) {
                couponId = getIntent().getStringExtra("couponId");
            } else {
                moneyAfter = false;
            }
        } else {
            courseId = getIntent().getStringExtra("courseId");
            type = getIntent().getStringExtra("type");
        }

    }

    private void init() {
        determine = (Button) findViewById(R.id.determine);

        determine.setOnClickListener(this);

        originalPrice = (TextView) findViewById(R.id.originalPrice);

        forecastPrice = (TextView) findViewById(R.id.forecastPrice);

        layout_discounts = (LinearLayout) findViewById(R.id.layout_discounts);

        // layoutLeft and toolbarLeft come from the base class; both use this listener, and the
        // layout_left case in onClick closes the screen.
        layoutLeft.setOnClickListener(this);

        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);

        str_coupon = (TextView) findViewById(R.id.str_coupon);

        right_coupon = (LinearLayout) findViewById(R.id.right_coupon);
        right_coupon.setOnClickListener(this);

        coupon_left = (LinearLayout) findViewById(R.id.coupon_left);

        rule_layout = (LinearLayout) findViewById(R.id.rule_layout);

    }

    // 初始化标题栏
    private void initToolbar() {

        toolbarLeft.setImageResource(R.drawable.left_icon);
        toolbarLeft.setOnClickListener(this);
    }

    /**
     * The right_coupon case opens the coupon picker with state 2, and its reply arrives in
     * onActivityResult under request code 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.determine:
                // 确认预约
                RequestReservation();
                break;
            case R.id.right_coupon:
                Intent intent = new Intent(ReservationActivity.this, MyCouponActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("state", 2);
                intent.putExtra("number",number);
                startActivityForResult(intent, 1);

                break;
            default:
                break;
        }
    }

    // 确认预约
    private void RequestReservation() {
        // The progress dialog is passed into the request so the API layer can show and dismiss it
        // around the call.
        AlertDialog myDialog = MyLoading.getInstance().getProgressDialog(ReservationActivity.this, "请稍候...");
        ApiRequests.DetermineReservation(new ApiCallBack<DetermineReservationResponse>() {

            @Override
            public void onSuccess(DetermineReservationResponse responseInfo) {

                // A null reply shows nothing and leaves the screen open.
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();

                    if (error.getErrCode() == 0) {
                        Toast.makeText(ReservationActivity.this, "预约成功", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent();

                        // The later setResult(400) in pushCourseSelectionState replaces this,
                        // because finish delivers the last result set, so the caller receives 400.
                        setResult(300, intent);

                        // 刷新列表的一个标识
                        Fragment_RBnot.refreshData_NotGo = true;
                        CalendarMonthFragment.refreshData_NotGo = true;
                        CalendarWeekFragment.refreshData_NotGo = true;

                        pushCourseSelectionState();

                        finish();

                    } else {
                        Toast.makeText(ReservationActivity.this, error.getErrMsg(), Toast.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ReservationActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

        }, userId, studentId, centerId, courseId, type, couponId, myDialog);
    }

    // 详情
    private void Reservationdetails(String couponId) {

        AlertDialog pd = MyLoading.getInstance().getProgressDialog(ReservationActivity.this, "加载中....");

        ApiRequests.Reservationdetails(new ApiCallBack<ReservationdetailsResponse>() {

            @Override
            public void onSuccess(ReservationdetailsResponse responseInfo) {

                if (responseInfo != null) {

                    ApiError error = responseInfo.getError();

                    // Error code 0 means success; any other code, or a null reply, shows the
                    // no-network layout instead of the details.
                    if (error.getErrCode() == 0) {
                        setTextViewStr(responseInfo.getObj());
                        hideEmptyLayout();
                    } else {
                        showNoNetWork();
                    }

                } else {
                    showNoNetWork();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showNoNetWork();
                Toast.makeText(ReservationActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }

        }, pd, userId, studentId, centerId, courseId, type, couponId);

    }

    /**
     * Each call reuses the rows already in layout_discounts and rule_layout, adding or removing
     * rows so that a reload after a coupon change does not repeat earlier rows.
     */
    private void setTextViewStr(ReservationdetailsHttpObj obj) {
        // 获取优惠券数量
        if (obj.getCouponNum() > 0
                && couponName.equals("")) {
            layout_coupon.setVisibility(View.VISIBLE);
            str_coupon.setText(obj.getCouponNum() + "张可用");
            number = obj.getCouponNum();
        }

        // 已带入优惠券时 显示的是 优惠券名字
        if (moneyAfter && !couponId.equals("")) {
            layout_coupon.setVisibility(View.VISIBLE);
            right_coupon.setVisibility(View.GONE);

            coupon_left.setBackgroundResource(R.drawable.blue_conpou_left);
            str_coupon.setBackgroundResource(R.drawable.blue_conpou_center);

            if (obj.getCouponName() != null && !obj.getCouponName().equals(""))
                str_coupon.setText(obj.getCouponName());

        }

        originalPrice.setText("¥" + obj.getMoneyBefore()); // 原价

        forecastPrice.setText("¥" + obj.getMoneyExpect()); // 预计价格

        // The child count is taken before any free-time rows are added below, so the reconcile
        // step compares against rows from earlier calls.
        int discountsLayoutCount = layout_discounts.getChildCount(); // 原有资源个数

        int discountsListSize = obj.getDiscounts().size(); // 返回优惠列表的个数

        int freeTimeobjListSize = 0; // 闲时优惠

        // One row is added for each entry of the free-time map, and every such row shows the map's
        // "moneyCut" value.
        if (obj.getFreeTimeDisccounts() != null) {
            freeTimeobjListSize = obj.getFreeTimeDisccounts().size();

            for (int i = 0; i < freeTimeobjListSize; i++) {
                View view = LayoutInflater.from(ReservationActivity.this).inflate(R.layout.item_reservation_discounts, null);
                layout_discounts.addView(view);

                TextView describe = (TextView) view.findViewById(R.id.describe);
                describe.setText("闲时优惠");

                TextView money = (TextView) view.findViewById(R.id.money);
                money.setText("-" + String.valueOf(obj.getFreeTimeDisccounts().get("moneyCut")));

            }

        }

        if (discountsListSize > 0) { // 返回的优惠列表

            // Example: with 1 existing row and 3 discounts, 2 rows are added; with 4 rows and 2
            // discounts, the children at index 3 and then 2 are removed from the end.
            if (discountsLayoutCount < discountsListSize) {
                for (int i = 0; i < discountsListSize
                        - discountsLayoutCount; i++) {
                    View view = LayoutInflater.from(ReservationActivity.this).inflate(R.layout.item_reservation_discounts, null);
                    layout_discounts.addView(view);
                }
            } else if (discountsLayoutCount > discountsListSize) {
                for (int j = 0; j < discountsLayoutCount
                        - discountsListSize; j++) {
                    layout_discounts
                            .removeViewAt(discountsLayoutCount - 1 - j);
                }
            }
            if (obj.getDiscounts() != null && obj.getDiscounts().size() > 0) {
                for (int i = 0; i < obj.getDiscounts().size(); i++) {
                    View view;

                    // When free-time rows exist, discount i is written into child i + 1, skipping
                    // child 0.
                    if (freeTimeobjListSize == 0) {
                        view = layout_discounts.getChildAt(i);
                    } else {
                        view = layout_discounts.getChildAt(i + 1);
                    }

                    TextView describe = (TextView) view
                            .findViewById(R.id.describe);
                    describe.setText(obj.getDiscounts().get(i).getName());

                    TextView money = (TextView) view.findViewById(R.id.money);
                    money.setText("-"
                            + obj.getDiscounts().get(i).getMoneyCut());
                }
            }
        }

        toolbarTitle.setText("已有" + obj.getCourseBook() + "人预约");

        // 价格规则
        String rules[] = obj.getRule().split("#@#");

        List<String> ruleList = new ArrayList<>();

        for (int i = 0; i < rules.length; i++) {

            if (!rules[i].equals("")) {
                ruleList.add(rules[i]);
            }
        }

        int ruleLayoutCount = rule_layout.getChildCount();

        int ruleListSize = ruleList.size();

        // When no rules are returned, the existing rule rows are left as they are.
        if (ruleListSize > 0) {
            if (ruleLayoutCount < ruleListSize) {
                for (int i = 0; i < ruleListSize
                        - ruleLayoutCount; i++) {
                    View view = LayoutInflater.from(ReservationActivity.this).inflate(R.layout.item_rule, null);
                    rule_layout.addView(view);
                }
            } else if (ruleLayoutCount > ruleListSize) {
                for (int j = 0; j < ruleLayoutCount
                        - ruleListSize; j++) {
                    rule_layout
                            .removeViewAt(ruleLayoutCount - 1 - j);
                }
            }

            if (ruleListSize > 0) {
                for (int i = 0; i < ruleListSize; i++) {
                    View view = rule_layout.getChildAt(i);

                    TextView rule_item = (TextView) view.findViewById(R.id.sule);

                    rule_item.setText(ruleList.get(i));

                }
            }
        }

    }

    /**
     * Result code 200 means a coupon was picked and 100 means no coupon; any other code, or null
     * data, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 选中了优惠券
        if (resultCode == 200
                && data != null) {

            // Picking the coupon that is already applied skips the reload.
            if (!couponId.equals(data.getExtras().getString("couponId"))) {
                showLoading();

                couponId = data.getExtras().getString("couponId");
                couponName = data.getExtras().getString("couponName");
                str_coupon.setText(couponName);

                coupon_left.setBackgroundResource(R.drawable.blue_conpou_left);
                str_coupon.setBackgroundResource(R.drawable.blue_conpou_center);
                right_coupon.setBackgroundResource(R.drawable.blue_conpou_right);

                Reservationdetails(couponId);
            }


        }   else if (resultCode == 100  // 不用优惠券
                && data != null) {

            showLoading();
            coupon_left.setBackgroundResource(R.drawable.couponleft_icon);
            // The badge colours go back to the no-coupon style before the reload.
            str_coupon.setBackgroundColor(Color.parseColor("#FB8686"));
            right_coupon.setBackgroundResource(R.drawable.couponright_icon);

            ReservationActivity.couponId = "";
            couponName = "";

            Reservationdetails("");

        }
    }

    /**
     * Returns result 400 with courseSelectionState 1 to the caller; this runs just before finish
     * in the success path.
     */
    private void pushCourseSelectionState() {
        // 回传 当前是选星 还是选天 的类型

        Intent intent = new Intent();

        intent.putExtra("courseSelectionState", 1);

        setResult(400, intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static id means the next instance starts without a coupon unless its Intent
        // provides one.
        ReservationActivity.couponId = "";
    }

}
