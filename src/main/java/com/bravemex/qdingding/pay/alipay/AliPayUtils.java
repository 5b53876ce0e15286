/*
 * The constructor stores the order parameters, and getAlipayOrderInfo() sends them to the server
 * behind a progress dialog. When the error code is 0, the returned order string goes to pay(),
 * which calls PayTask on a new thread and hands the result string back to the UI thread. There
 * onPayResult() reads its resultStatus and writes 0 or -1 into MyAccountActivity.WXPay_results. A
 * paid order also finishes every activity registered with PayActivityList.
 */
package com.bravemex.qdingding.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.AlipayOrderInfoResponse;
import com.bravemex.qdingding.pay.PayActivityList;
import com.bravemex.qdingding.ui.activity.MyAccountActivity;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

/**
 * Runs one Alipay payment: it fetches the signed order string from the server, pays it with the
 * Alipay SDK off the main thread, then reports the result the way WxPayTask does.
 */
public class AliPayUtils {
    /** Alipay's resultStatus for a paid order. */
    private static final String PAID = "9000";

    private Activity activity;
    private String userId;
    private String studentId;
    private String centerId;
    private String price;

    public AliPayUtils(Activity activity, String userId, String studentId, String centerId, String price) {
        this.activity = activity;
        this.userId = userId;
        this.studentId = studentId;
        this.centerId = centerId;
        this.price = price;
    }

    public void getAlipayOrderInfo() {
        final AlertDialog pd = MyLoading.getInstance().getProgressDialog(activity, "正在获取支付订单...");
        ApiRequests.getAlipayOrderInfo(new ApiCallBack<AlipayOrderInfoResponse>() {
            @Override
            public void onSuccess(AlipayOrderInfoResponse response) {
                // A null response and a nonzero error code both end in a toast, and no payment is
                // attempted.
                if (response != null) {
                    ApiError error = response.getError();
                    if (error.getErrCode() == 0) {
                        pay(response.getObj());
                    } else {
                        Toast.makeText(activity, "获取支付订单失败:" + error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "获取支付订单失败:服务器未响应", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(activity, "获取支付订单失败:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, userId, studentId, centerId, price, pd);
    }

    /**
     * The SDK's pay call blocks until the user leaves Alipay, so it runs on its own thread.
     */
    private void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is the SDK's raw status string, which getResultStatus parses later.
                final String result = new PayTask(activity).pay(orderInfo, true);
                // Switches back to the UI thread, so the activities in onPayResult are finished
                // there and not on the SDK thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * "resultStatus={9000};memo={};result={...}" --> paid. MyAccountActivity shows the outcome:
     * 0 is success, any other value failure.
     */
    private void onPayResult(String result) {
        // Any other status, including the empty string returned for an unparsable result, counts
        // as failure.
        if (PAID.equals(getResultStatus(result))) {
            MyAccountActivity.WXPay_results = 0;
            PayActivityList.getInstance().exit();
        } else {
            MyAccountActivity.WXPay_results = -1;
        }
    }

    /**
     * Returns the text between "resultStatus={" and the next "}". For example,
     * "resultStatus={4000};memo={}" gives "4000", and a null result or one without the key gives
     * an empty string.
     */
    private String getResultStatus(String result) {
        String key = "resultStatus={";
        int start = result == null ? -1 : result.indexOf(key);
        if (start < 0) {
            return "";
        }
        // start now points just past the opening brace, and indexOf looks for the closing brace
        // from there, so the braces of the later memo part are not matched.
        start += key.length();
        return result.substring(start, result.indexOf("}", start));
    }
}
