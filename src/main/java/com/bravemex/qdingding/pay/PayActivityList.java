/*
 * Keeps a lazily created, process-wide list of soft references to activities: callers add each
 * activity as it opens, and exit() finishes every one still alive and then empties the list.
 */
package com.bravemex.qdingding.pay;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 支付流程中的页面，支付成功后一并关闭
 */
public class PayActivityList {

    private static PayActivityList instance;
    /**
     * The collector may clear a soft reference while the list still holds it; such entries return
     * null from get() and exit() skips them.
     */
    private List<SoftReference<Activity>> activitys = new LinkedList<>();

    private PayActivityList() {
    }

    public static PayActivityList getInstance() {
        if (instance == null)
            instance = new PayActivityList();
        return instance;
    }

    /**
     * 添加支付页面
     */
    public void addActivity(Activity activity) {
        activitys.add(new SoftReference<>(activity));
    }

    /**
     * 关闭所有支付页面，并清空列表
     */
    public void exit() {
        for (SoftReference<Activity> reference : activitys) {
            Activity activity = reference.get();
            // An activity that is already finishing is left alone, so finish() is not requested
            // for it again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activitys.clear();
    }
}
