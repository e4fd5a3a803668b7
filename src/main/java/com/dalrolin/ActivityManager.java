/*
 * Keeps a static map from name to activity so screens can look each other up or finish them all at
 * once, in the order they were first registered.
 */
package com.dalrolin;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 活动队列: activities registered by name, so one screen can close another.
 */
public class ActivityManager {
    private static Map<String, Activity> activities = new LinkedHashMap<>();

    public static void addActivity(Activity activity, String name) {
        // Registering again under the same name replaces the earlier activity, and
        // removeAllActivity then no longer finishes the replaced one.
        activities.put(name, activity);
    }

    public static Activity getActivity(String name) {
        return activities.get(name);
    }

    public static void removeAllActivity() {
        for (Activity activity : activities.values()) {
            activity.finish();
        }
        // The map is emptied after the loop, so a second call finishes nothing.
        activities.clear();
    }
}
