package com.lorsalix.lzmanga.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The old reader's names for ScreenUtils' window dimming and navigation bar height.
 */
public class StatusBarUtils {
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        ScreenUtils.setWindowAlpha(activity, alpha);
    }

    /** Height of the virtual navigation bar in pixels. */
    public static int getVirtualBarHeight(Context context) {
        return ScreenUtils.getNavigationBarHeight(context);
    }
}
