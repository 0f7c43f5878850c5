package com.jalnolor.shecare.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared static list with no locking. Adding twice stores duplicates, and removeActivity drops
 * only the first match.
 */
public class ActivityCollector {
    // 创建这个activities列表来储存每一个Activity
    public static List<Activity> activities = new ArrayList<>();

    // 定义一个方法来给activities添加活动
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    // 定义一个方法来给activities移除活动
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // 定义一个方法来finish()掉所有的活动
    public static void finishAll() {
        // Goes from the last added to the first, skipping activities already finishing so finish()
        // is not called on them twice.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                activities.get(i).finish();
            }
        }
        // Emptied afterwards even if no activity removed itself.
        activities.clear();
    }
}
