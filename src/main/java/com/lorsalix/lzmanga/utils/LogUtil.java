package com.lorsalix.lzmanga.utils;

/**
 * The new code's name for AppLogger.
 */
public class LogUtil extends AppLogger {
    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
