/*
 * Has one static helper that passes the context and dp value straight to DisplayUtil and returns
 * its pixel result.
 */
package com.bravemex.qdingding.ui.utils;

import android.content.Context;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

/**
 * dp to px for the app's own views; the same conversion as DisplayUtil.dip2px.
 */
public class UiUtils {

    public static int dipToPx(Context context, int dip) {
        return DisplayUtil.dip2px(context, dip);
    }
}
