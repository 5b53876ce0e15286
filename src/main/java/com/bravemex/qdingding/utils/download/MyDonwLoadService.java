/*
 * An empty started service: it does no work itself and refuses binding. getDownloadManager starts
 * it on first use and then hands out the DownloadManager singleton.
 */
package com.bravemex.qdingding.utils.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.xutils.x;

import java.util.List;

/**
 * Keeps the app's process up while DownloadManager downloads. Handing out the manager starts the
 * service; DownloadManager stops it 20 s after its last task ends.
 */
public class MyDonwLoadService extends Service {

    public static DownloadManager getDownloadManager() {
        Context context = x.app();
        // Checked first, so startService is not sent again while the service is already running.
        if (!isServiceRunning(context)) {
            context.startService(new Intent(context, MyDonwLoadService.class));
        }
        return DownloadManager.getInstance();
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; matching on the class name finds this
        // one.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (MyDonwLoadService.class.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service only lives as a started service.
        return null;
    }
}
