// Stand-in for WeChat and its payment (a host app and a billing service, not rebuilt): every request is
// answered at once to the app's <package>.wxapi.WXPayEntryActivity as not paid (errCode -2), unless a test
// has called setNextPayErrCode. It keeps the app ids registered with it, as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final int NOT_PAID = -2;

    private static int nextPayErrCode = NOT_PAID;
    private static final Set<String> registered = new HashSet<>();

    /** For tests only: the answer to the next request (0 = paid); later requests are answered unpaid again. */
    public static void setNextPayErrCode(int errCode) {
        nextPayErrCode = errCode;
    }

    /** Whether an app has registered this app id with WeChat (WeChat keeps registrations). */
    public static boolean isRegistered(String appId) {
        return registered.contains(appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            registered.add(appId);
            return true;
        }

        /** WeChat takes requests only from a registered app. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, nextPayErrCode);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            nextPayErrCode = NOT_PAID;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            // Reads only the extras written by this class's sendReq and always gives a plain
            // BaseResp, where the SDK gives a PayResp for a payment.
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, NOT_PAID)));
            return true;
        }
    }
}
