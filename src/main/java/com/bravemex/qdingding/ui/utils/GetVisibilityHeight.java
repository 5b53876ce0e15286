/*
 * Computes the vertical pixel space left below the status bar after reserving a given dp height.
 */
package com.bravemex.qdingding.ui.utils;

import android.content.Context;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class GetVisibilityHeight {
    /**
     * Screen height minus status bar minus dip2px(dp), all in pixels; e.g. 1920 - 72 - 150 = 1698.
     */
    public static  int getFlHeightdpHeight(Context context,int dp){
        int ScreenHeight = DisplayUtil.getScreenHeight(context);
        int StatusBarHeight = DisplayUtil.getStatusBarHeight(context);
        int OccupyHeight = DisplayUtil.dip2px(context, dp);
        // A dp larger than the remaining space makes the result negative.
        return ScreenHeight - (StatusBarHeight + OccupyHeight);
    }

}
