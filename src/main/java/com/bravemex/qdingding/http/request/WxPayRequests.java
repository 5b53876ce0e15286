/*
 * Sends the two server calls of a WeChat payment through the shared XiaomaClient. One asks the pay
 * module for a prepay id, and the other asks it to confirm the payment. Both identify the order
 * under the same out_trade_no key, and both parse their reply as PrepayResponse.
 */
package com.bravemex.qdingding.http.request;

import android.app.AlertDialog;

import com.bravemex.qdingding.http.response.PrepayResponse;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.http.api.smkapi.xutils3.XiaomaClient;

public class WxPayRequests {
    private static XiaomaClient client = XiaomaClient.getInstance();

    /**
     * 请求微信支付的prepayId
     */
    public static void getPrepayId(final ApiCallBack<PrepayResponse> callback, AlertDialog alertDialog, String userId, String studentId, String money, String out_trade_no, String centerId) {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("studentId", studentId);
        // money is forwarded as the caller's string without parsing or rounding, so its format is
        // set by the caller.
        params.addParam("money", money);
        params.addParam("out_trade_no", out_trade_no);
        params.addParam("centerId", centerId);

        client.api("pay","getPrepayId", params, PrepayResponse.class, callback, alertDialog);
    }
    /**
     * 确认订单支付
     */
    public static void confirmOrderPayment(final ApiCallBack<PrepayResponse> callback, AlertDialog alertDialog, String userId, String studentId, String out_trade_no) {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("studentId", studentId);
        params.addParam("out_trade_no", out_trade_no);

        // Sends only the two ids and the order number, with no money or centerId, and reuses
        // PrepayResponse as the reply type.
        client.api("pay","weixinPayConfirm", params, PrepayResponse.class, callback, alertDialog);
    }
}
