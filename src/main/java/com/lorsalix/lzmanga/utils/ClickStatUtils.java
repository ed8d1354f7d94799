package com.lorsalix.lzmanga.utils;

import android.content.Context;

/**
 * Counts taps on the recommend page's category labels, one event per label position.
 */
public class ClickStatUtils {
    public static void recordClick(Context context, int position) {
        Analytics.onEvent(context, "Recommend_top_click_" + position);
    }

    public static void recordTopClick(Context context, int position) {
        recordClick(context, position);
    }
}
