package com.lorsalix.lzmanga.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng statistics of the old screens, handed on to MobclickAgent.
 */
public class UmengStat {
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
