/*
 * Waits for connectivity: the first broadcast that finds internet available unregisters this
 * receiver and starts UpdateService, so the update check runs once.
 */
package com.bravemex.qdingding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravemex.qdingding.service.UpdateService;

import pelvirel.smklib.utils.DeviceUtils;

/**
 * 网络变化广播: MainActivity 启动时没有网络才注册; 网络恢复后检查版本更新 (UpdateService), 然后注销自己
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast also comes at registration and when the network goes away.
        if (DeviceUtils.hasInternet(context)) {
            // Unregistering before the service starts keeps later connectivity broadcasts from
            // starting it again.
            context.unregisterReceiver(this);
            context.startService(new Intent(context, UpdateService.class));
        }
    }
}
