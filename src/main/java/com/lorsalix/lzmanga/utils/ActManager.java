package com.lorsalix.lzmanga.utils;

import android.app.Activity;

/**
 * Looks up and removes activities in the list ActivityCollector keeps.
 */
public class ActManager extends ActivityCollector {
    /** The live activity of this class, or null. */
    public static Activity isAliveActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
