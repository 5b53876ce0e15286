/*
 * Shows a payment-method screen for the price passed in the launching Intent under "Price", and
 * lets the user pay through Alipay or WeChat Pay, or go back. onCreate registers the activity with
 * PayActivityList before building the layout, and init then wires the three click targets and
 * sizes the status-bar placeholder. onClick gives userId, studentId and centerId, which come from
 * BaseActivity, plus the price to a new AliPayUtils or WxPayTask. onDestroy clears the callback
 * registered with WXPayEntryActivity.
 */
package com.bravemex.qdingding.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseActivity;
import com.bravemex.qdingding.pay.PayActivityList;
import com.bravemex.qdingding.pay.alipay.AliPayUtils;
import com.bravemex.qdingding.ui.utils.TextFont;
import com.bravemex.qdingding.ui.utils.WxPayTask;
import com.bravemex.qdingding.wxapi.WXPayEntryActivity;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class PayWayActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layoutLeft;
    private TextView price_tv;
    private LinearLayout wxPay;
    private LinearLayout aliPay;
    /**
     * Starts empty, and init replaces a missing "Price" extra with "", so the equals check and the
     * payment helpers never receive null.
     */
    private String price = "";
    private TextView textView;
    private TextView weixing_tv;
    private TextView alipay_tv;
    private View statusBarView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayActivityList.getInstance().addActivity(this);
        setContentView(R.layout.activity_payway);
        init();
    }

    private void init() {
        aliPay = (LinearLayout) findViewById(R.id.aliPay);
        aliPay.setOnClickListener(this);
        price = getIntent().getStringExtra("Price");
        if (price == null)
            price = "";
        wxPay = (LinearLayout) findViewById(R.id.wxPay);
        wxPay.setOnClickListener(this);
        weixing_tv = (TextView) findViewById(R.id.weixing_tv);
        alipay_tv= (TextView) findViewById(R.id.alipay_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(TextFont.founderFine(PayWayActivity.this));
        // With no price, price_tv keeps whatever text the layout gives it.
        if (!price.equals(""))
            price_tv.setText(price);
        layoutLeft = (RelativeLayout) findViewById(R.id.layout_left);
        layoutLeft.setOnClickListener(this);

        statusBarView =  findViewById(R.id.statusBarView);
        // 透明状态栏，用占位视图撑出状态栏的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The translucent flag lets content draw under the status bar, so the placeholder is
            // made exactly as tall as the bar to push the content below it. The cast requires
            // statusBarView to sit in a LinearLayout.
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            linearParams.height = statusBarHeight;
            statusBarView.setLayoutParams(linearParams);
        } else {
            // Before KITKAT the flag is not applied, so the placeholder is removed rather than
            // sized.
            statusBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aliPay:
                // Each tap builds a fresh helper from the current field values, so repeated taps
                // start separate payment requests.
                AliPayUtils aliPay = new AliPayUtils(PayWayActivity.this, userId, studentId, centerId, price);
                aliPay.getAlipayOrderInfo();
                break;
            case R.id.wxPay:
                WxPayTask wxPayTask = new WxPayTask(PayWayActivity.this, userId, studentId, centerId, price);
                wxPayTask.pay();

                break;
            case R.id.layout_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy on every destruction, whichever payment path was used.
        WXPayEntryActivity.unRegisterCallback();
    }
}
