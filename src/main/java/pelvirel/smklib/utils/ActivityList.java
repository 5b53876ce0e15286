/*
 * Tracks open activities through soft references in one static list so they can be finished
 * together. The single instance from getInstance registers each activity with addActivity, and
 * exit calls finish on each one still reachable. Entries are never removed.
 */
package pelvirel.smklib.utils;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理所有Activity Application
 */
public class ActivityList extends Application {

    /**
     * Starts as an ArrayList, but the private constructor swaps in a LinkedList on the first
     * getInstance call, before any instance method can touch it.
     */
    private static List<SoftReference<Activity>> activitys = new ArrayList<>();
    private static ActivityList instance;

    private ActivityList() {
        activitys = new LinkedList<>();
    }

    public static ActivityList getInstance() {
        if (instance == null)
            instance = new ActivityList();
        return instance;
    }

    public int getActivitySize() {
        return activitys.size();
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        SoftReference<Activity> activitySoftReference = new SoftReference<>
                (activity);
        if (activitys != null) {
            // Either branch appends, so registering the same activity twice leaves two entries and
            // exit finishes it twice.
            if (activitys.size() > 0 && !activitys.contains(activitySoftReference)) {
                activitys.add(activitySoftReference);
            } else {
                activitys.add(activitySoftReference);
            }
        }
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit() {
        if (activitys != null && activitys.size() > 0) {
            for (SoftReference<Activity> activity : activitys) {
                if (activity != null) {
                    try {
                        // A collected activity makes get() return null; the resulting exception is
                        // caught and printed, and the loop goes on.
                        activity.get().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
