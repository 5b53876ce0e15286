/*
 * Sorts the active network, read through ConnectivityManager, into the three constants.
 */
package pelvirel.smklib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on: 0 none, 1 Wi-Fi, 2 mobile.
 */
public class NetUtil {

    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_MOBILE = 2;

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that is still connecting all count as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORN_NONE;
        }
        // Every connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
        // mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORN_WIFI : NETWORN_MOBILE;
    }
}
