/*
 * Runs one payment through IWXAPI: pay generates an out-trade number, asks the server for a prepay
 * result, turns it into a PayReq and sends it. The object registers itself with WXPayEntryActivity
 * so onResp receives the payment response; onResp then confirms the order with the server under
 * the same trade number and stores the result code in MyAccountActivity.WXPay_results. Each server
 * request gets a progress dialog from MyLoading.
 */
package com.bravemex.qdingding.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bravemex.qdingding.http.request.WxPayRequests;
import com.bravemex.qdingding.http.response.PrepayResponse;
import com.bravemex.qdingding.pay.PayActivityList;
import com.bravemex.qdingding.pay.wxpay.WxPayUtil;
import com.bravemex.qdingding.ui.activity.MyAccountActivity;
import com.bravemex.qdingding.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

public class WxPayTask implements WXPayEntryActivity.IWxCallback {
    private static final String TAG = "WxPayTask";

    private String userId;
    private String studentId;
    private String money;
    private String centerId;

    /**
     * Set in pay and reused by confirmOrderPayment, so pay must run before onResp, and a second
     * pay call replaces it.
     */
    private String mOutTradeNo;
    private Context context;
    public static int PayResults=0;
    public WxPayTask(Context context, String userId, String studentId,String centerid, String money) {
        this.context = context;
        this.userId = userId;
        this.studentId = studentId;
        this.money = money;
        this.centerId = centerid;
    }

    public void pay() {
        mOutTradeNo = WxPayUtil.genOutTradNo();
        getPrepayId();
    }

    private void getPrepayId() {
        final AlertDialog pd = MyLoading.getInstance().getProgressDialog(context, "正在获取支付订单...");
        WxPayRequests.getPrepayId(new ApiCallBack<PrepayResponse>() {
            @Override
            public void onSuccess(PrepayResponse response) {
                // Only a non-null response with error code 0 moves on to handlePrepayResult; any
                // other outcome shows a toast and stops.
                if (response != null) {
                    ApiError error = response.getError();
                    if (error.getErrCode() == 0) {
                        String xmlStr = response.getObj();
                        handlePrepayResult(xmlStr);
                    } else {
                        Toast.makeText(context, "获取预支付ID失败:" + error.getErrMsg(), Toast
                                .LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "获取预支付ID失败:服务器未响应", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(context, "获取预支付ID失败:" + ex.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        }, pd, userId, studentId, money, mOutTradeNo, centerId);

    }

    private void handlePrepayResult(String xmlStr) {
        // A null body ends the flow with no toast.
        if (xmlStr != null) {
            Log.e(TAG, "xmlStr=" + xmlStr);
            final PayReq req = new PayReq();
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
            msgApi.registerApp("YOUR_WX_APP_ID");
            // Registered before sendReq so the callback is in place when the payment response
            // returns; both confirmation branches clear it again.
            WXPayEntryActivity.registerIWxCallback(this);
            try {
                // genPayReq fills req from the prepay string; if it or sendReq throws, the trace
                // is printed and the user sees nothing.
                WxPayUtil.genPayReq(req, xmlStr);
                msgApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResp(final BaseResp resp) {
        final AlertDialog pd = MyLoading.getInstance().getProgressDialog(context, "正在确认支付结果...");
        // The order is confirmed with the server whatever the payment outcome; resp.errCode alone
        // decides what is recorded.
        WxPayRequests.confirmOrderPayment(new ApiCallBack<PrepayResponse>() {
            @Override
            public void onSuccess(PrepayResponse result) {
                Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
                // Code 0 is stored and the payment activities are closed through PayActivityList;
                // any other code is only stored.
                if (resp.errCode == 0) {
                    MyAccountActivity.WXPay_results = resp.errCode;
                    PayActivityList.getInstance().exit();
                }else {
                    MyAccountActivity.WXPay_results = resp.errCode;
                }
                WXPayEntryActivity.unRegisterCallback();
            }

            @Override
            public void onFailure(Exception ex) {
                // A failed confirmation only unregisters, leaving WXPay_results unchanged.
                WXPayEntryActivity.unRegisterCallback();
            }
        }, pd, userId, studentId, mOutTradeNo);
    }
}
