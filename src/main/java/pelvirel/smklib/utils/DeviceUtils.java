/*
 * Reports whether the device has a connected network by asking NetUtil for anything other than
 * NETWORN_NONE.
 */
package pelvirel.smklib.utils;

import android.content.Context;

/**
 * Device state checks.
 */
public class DeviceUtils {

    /**
     * Whether a network connection is up.
     */
    public static boolean hasInternet(Context context) {
        return NetUtil.getNetworkState(context) != NetUtil.NETWORN_NONE;
    }
}
