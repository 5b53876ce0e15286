// Stand-in for the Umeng share SDK's WeChat handler: WeChat friends, or Moments after setToCircle(true).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(context, appId, appSecret);
    }

    /**
     * Ignored here, so a handler stays the same either way; in Umeng, true makes it share to
     * Moments instead of to friends.
     */
    public void setToCircle(boolean toCircle) {
    }
}
