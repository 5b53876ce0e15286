/*
 * Shows the amount still owed, fetched from the server when the screen opens, and lets the user
 * enter a payment no larger than it before going on to PayWayActivity. onCreate registers the
 * activity with the shared PayActivityList, sets the layout, binds the views, sizes the status-bar
 * placeholder and then requests the owed amount. The field price holds the last amount the server
 * returned successfully, and the pay button checks each entered amount against it.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseActivity;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.NeedPayResponse;
import com.bravemex.qdingding.pay.PayActivityList;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class ContractPayActivity extends BaseActivity implements View.OnClickListener {
    private Button pay;
    private View statusBarView;
    private TextView owePrice;
    private RelativeLayout layoutLeft;
    /**
     * Owed amount as the server's string; null until getNeedPay succeeds, and parsed with
     * Double.valueOf on each pay tap.
     */
    private String price;
    private EditText mEd_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayActivityList.getInstance().addActivity(this);
        setContentView(R.layout.activity_contract_pay);
        initView();
        init();
        // Runs last because its callback writes into owePrice, which initView must already have
        // bound.
        getNeedPay();
    }

    protected void initView() {
        layoutLeft = (RelativeLayout) findViewById(R.id.layout_left);
        layoutLeft.setOnClickListener(this);
        owePrice = (TextView) findViewById(R.id.owePrice);
        mEd_price = (EditText) findViewById(R.id.mEd_price);

        statusBarView = findViewById(R.id.statusBarView);
    }

    private void init() {
        pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //只适用于4.4+版本
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //把占位视图的高度设成状态栏高度
            int statusHeight = DisplayUtil.getStatusBarHeight(this);
            // The cast requires statusBarView's parent in the layout to be a LinearLayout; any
            // other parent makes this throw ClassCastException.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            linearParams.height = statusHeight;

            statusBarView.setLayoutParams(linearParams);
        } else {
            //4.4以下版本不支持，着色状态栏不显示
            statusBarView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emptyLayout:
                // Repeats the owed-amount request.
                getNeedPay();
                break;
            case R.id.pay:
                String EdPriceStr = mEd_price.getText().toString();
                // An empty field, or one that is not a number, only shows a prompt.
                if (!EdPriceStr.contentEquals("")) {
                    double EdPrice;
                    try {
                        // For example, "12.5" parses to 12.5, while "abc" throws and shows the
                        // same prompt as an empty field.
                        EdPrice = Double.valueOf(EdPriceStr);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请输入支付金额", 0).show();
                        break;
                    }
                    // price is set by a successful getNeedPay; until then there is nothing to check
                    // the amount against.
                    if (price == null) {
                        Toast.makeText(this, "获取未支付金额失败", 0).show();
                        break;
                    }
                    // Example: owed "100" with entry "120" is rejected; with entry "80"
                    // PayWayActivity opens.
                    double prices = Double.valueOf(price);
                    if (EdPrice > prices) {
                        Toast.makeText(this, "支付金额不能大于待付金额", 0).show();
                    } else {
                        Intent intent = new Intent(this, PayWayActivity.class);
                        // String.valueOf(double) always adds a decimal part, so an entry of "80"
                        // is passed on as "80.0".
                        intent.putExtra("Price", String.valueOf(EdPrice));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, "请输入支付金额", 0).show();
                }

                break;
            case R.id.layout_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void getNeedPay() {
        ApiRequests.getNeedPay(new ApiCallBack<NeedPayResponse>() {
            @Override
            public void onSuccess(NeedPayResponse result) {
                // Success needs a non-null result, error code 0 and a non-empty obj; price and the
                // displayed amount both come from that obj, and any other reply shows the server's
                // error message.
                if (result != null && result.getError().getErrCode() == 0 && !result.getObj().equals("")) {
                    price = result.getObj();
                    owePrice.setText(result.getObj());
                } else {
                    Toast.makeText(ContractPayActivity.this, "" + result.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // On a network failure price keeps its old value, which may still be null.
                Toast.makeText(ContractPayActivity.this, "获取未支付金额失败", 0).show();
            }
        }, userId, studentId);
    }
}
