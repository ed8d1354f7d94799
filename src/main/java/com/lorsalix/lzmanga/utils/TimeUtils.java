/*
 * Time helpers built on System.currentTimeMillis and Calendar. The aliases all return now(), and
 * every day-based method formats the current moment shifted by a whole number of days, using the
 * default locale.
 */
package com.lorsalix.lzmanga.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current time in milliseconds, elapsed times, and today's or a nearby date as text.
 */
public class TimeUtils {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    /** Milliseconds from start to end. */
    public static long elapsed(long start, long end) {
        // The result is negative if end comes before start, and callers see that sign unchanged.
        return end - start;
    }

    public static long diff(long start, long end) {
        return elapsed(start, end);
    }

    /** Today as yyyyMMdd, e.g. 20180403. */
    public static long getToday() {
        // Only works with a digits-only pattern; a date such as 3 April 2018 gives the number
        // 20180403.
        return Long.parseLong(format("yyyyMMdd", 0));
    }

    /** Today as yyyy-MM-dd. */
    public static String currentDate() {
        return today("yyyy-MM-dd");
    }

    public static String currentYear() {
        return format("yyyy", 0);
    }

    public static String today(String pattern) {
        return format(pattern, 0);
    }

    public static String yesterday(String pattern) {
        return format(pattern, -1);
    }

    public static String dayBeforeYesterday(String pattern) {
        return format(pattern, -2);
    }

    /** The time the given number of minutes ago. */
    public static String minutesAgo(String pattern, int minutes) {
        // The long constant keeps the multiplication in long arithmetic, so large minute counts
        // don't overflow an int; for example, 90 minutes is 5,400,000 ms before now.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(now() - minutes * 60000L));
    }

    private static String format(String pattern, int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries across months and years, so -1 on 1 March gives the last
        // day of February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
