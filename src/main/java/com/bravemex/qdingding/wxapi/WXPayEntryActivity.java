/*
 * Routes a payment response through a static callback. The paying screen registers the callback,
 * WeChat starts this activity, handleIntent calls onResp, and onResp passes the result on and
 * finishes.
 */
package com.bravemex.qdingding.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.IdAndKeys;

/**
 * 微信支付结果页（微信按此类名回调）：把支付结果交给发起支付的一方后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so it outlives the screen that starts the payment until this activity runs; only one
     * callback is held, and a new registration replaces the old one.
     */
    private static IWxCallback mCallback;
    private IWXAPI api;

    public static void registerIWxCallback(IWxCallback callback) {
        mCallback = callback;
    }

    public static void unRegisterCallback() {
        mCallback = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, IdAndKeys.WXAPPID);
        // handleIntent returns false for an intent it can't handle, and the activity then closes
        // at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (mCallback != null) {
            mCallback.onResp(resp);
        }
        // Finishes whether or not a callback was registered.
        finish();
    }

    public interface IWxCallback {
        void onResp(BaseResp resp);
    }
}
