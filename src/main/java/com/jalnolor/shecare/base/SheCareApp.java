package com.jalnolor.shecare.base;

import android.app.Activity;

import com.obnovio.sdk.ObnoVioApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base of the app. It keeps the list of open screens: BaseAppActivity adds each one
 * in onCreate and removes it in onDestroy, so the last entry is the newest screen.
 */
public class SheCareApp extends ObnoVioApplication {

    /**
     * Open screens, oldest first. Read and changed on the main thread only.
     */
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * Finishes every tracked screen and empties the list. A screen that calls this before its own
     * super.onCreate is not in the list yet and stays open.
     */
    public static void clearActivitys() {
        List<Activity> activities = new ArrayList<>(activityList);
        activityList.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
