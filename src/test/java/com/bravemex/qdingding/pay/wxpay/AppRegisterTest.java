/*
 * Broadcasts WeChat's refresh action through Robolectric and checks that the app's receiver then
 * registers IdAndKeys.WXAPPID with WXAPIFactory, and only that id.
 */
package com.bravemex.qdingding.pay.wxpay;

import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.IdAndKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat asks apps to refresh their registration; the app registers again the id that it pays with. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void weChatRefreshRegistersTheApp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The condition is already true, so the call is useful only for whatever waiting or looper
        // work waitFor does before it checks; the assertions below rely on the broadcast having
        // been handled by then.
        waitFor(() -> true);
        assertTrue(WXAPIFactory.isRegistered(IdAndKeys.WXAPPID));
        // A second, different id must stay unregistered, which shows the first check passes
        // because of the id and not because isRegistered answers true for everything.
        assertFalse(WXAPIFactory.isRegistered("YOUR_WECHAT_APP_ID"));
    }
}
