// Stand-in for the Alipay SDK's payment call (a billing service and host app, not rebuilt): every order is
// answered as not paid (resultStatus 6001, left by the user), unless a test has called setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String NOT_PAID = "6001";

    private static String nextResultStatus = NOT_PAID;

    /** For tests only: the answer to the next order ("9000" = paid); later orders are answered unpaid again. */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; answers "resultStatus={..};memo={..};result={..}". */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        // Asks no one: a null or empty order gets 4000 and any other the status set, else 6001,
        // where Alipay's pay asks its servers and the user.
        String status = orderInfo == null || orderInfo.isEmpty() ? "4000" : nextResultStatus;
        nextResultStatus = NOT_PAID;
        String memo = "9000".equals(status) ? "" : "4000".equals(status) ? "订单信息错误" : "用户中途取消";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
    }
}
