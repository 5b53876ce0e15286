/*
 * On each broadcast it receives, creates a WeChat API handle for the receiving context and
 * registers the app id with WeChat.
 */
package com.bravemex.qdingding.pay.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信广播监听器
 *    收到广播时把app注册到微信中
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
    }
}
