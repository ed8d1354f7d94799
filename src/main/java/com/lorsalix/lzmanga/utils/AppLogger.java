/*
 * Gates Android log calls by the shared static logLevel: debug logs only at 2 or below, error at 5
 * or below.
 */
package com.lorsalix.lzmanga.utils;

import android.util.Log;

public class AppLogger {

    // 日志级别，数值越小输出的日志越多
    public static int logLevel = 1;

    public static void debug(String tag, String msg) {
        if (logLevel <= 2) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel <= 5) {
            Log.e(tag, msg);
        }
    }
}
