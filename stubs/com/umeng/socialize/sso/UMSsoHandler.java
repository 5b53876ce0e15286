// Stand-in for the Umeng share SDK's platform handler: takes a platform's app id and key; with no share
// service behind it, adding it to the SDK changes nothing.
package com.umeng.socialize.sso;

import android.content.Context;

public class UMSsoHandler {

    /**
     * Keeps neither the app id nor the key; Umeng's handler uses them to reach the platform.
     */
    public UMSsoHandler(Context context, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
