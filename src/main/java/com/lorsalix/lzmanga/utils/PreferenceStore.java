/*
 * Static helpers that keep app state in Android SharedPreferences. The class has no fields or
 * cached objects; every call opens a named private file by string (user, every_time, today_time,
 * database_update, clearCacheFirst, time, today, read_all_time, velronor, ow, adx, gdtadx). It
 * then reads one key with a fixed default, or writes one key and calls apply(). The same key name
 * in two files addresses two separate entries. Each clear method wipes exactly one whole file. A
 * getter and its setter must agree on file, key and type, because reading an entry stored with
 * another type throws ClassCastException.
 */
package com.lorsalix.lzmanga.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    //清除用户数据
    public static void clearUserPrefs(Context context) {
        // The platform returns one shared instance per file name, so this clear also drops the
        // readyDown, needdownsize and chaptersize entries, which live in the user file too. After
        // it runs, isReadyDown reads false and getNeedDownSize reads -1.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() removes every key in the file, not only the ones this class writes. apply()
        // updates the in-memory map at once, so a read straight after sees the empty file. The
        // disk write happens in the background and no failure is reported back.
        editor.clear();
        editor.apply();
    }

    //清除每天的数据
    public static void clearEveryTimePrefs(Context context) {
        // Of the keys this class writes, every_time holds only the long share_day_time, so after
        // this clear getShareDayTime returns 0. The String share_day_time in the time file is a
        // different entry and keeps its value.
        SharedPreferences sharedPreferences = context.getSharedPreferences("every_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    //清除每日的数据
    public static void clearTodayTimePrefs(Context context) {
        // today_time holds share_today_time, so getShareTodayTime returns 0 after this clear.
        // Counters in the time file, such as share_dialog_count and use_dialog_count, are
        // untouched.
        SharedPreferences sharedPreferences = context.getSharedPreferences("today_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 存储用户的状态
     *
     * @param context
     * @param key
     * @param val
     */
    public static void putUserBoolean(Context context, String key, boolean val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The key is stored exactly as given, in the same user file as the suffixed download
        // entries. A key that already ends in readyDown therefore reaches the same entry
        // setReadyDown writes: putUserBoolean with 7readyDown and setReadyDown with 7 both write
        // 7readyDown.
        editor.putBoolean(key, val);
        editor.apply();
    }

    /**
     * 获取用户的状态
     *
     * @param context
     * @param key
     * @return
     */
    public static Boolean getUserBoolean(Context context, String key) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key reads false, and the primitive result is boxed on return, so the Boolean
        // is never null. If the key names an entry stored with another type, such as an int
        // written by setNeedDownSize, getBoolean throws ClassCastException.
        return userSharedPreferences.getBoolean(key, false);
    }

    /**
     * 存储漫画是否准备下载
     *
     * @param context
     * @param key
     * @param val
     */
    public static void setReadyDown(Context context, String key, boolean val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The entry name is the caller's key with readyDown appended; key 1024 gives
        // 1024readyDown. A null key throws NullPointerException from concat before anything is
        // written.
        editor.putBoolean(key.concat("readyDown"), val);
        editor.apply();
    }

    /**
     * Builds the same suffixed name setReadyDown writes and returns false if that entry was never
     * stored or the user file was cleared.
     */
    public static Boolean isReadyDown(Context context, String key) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return userSharedPreferences.getBoolean(key.concat("readyDown"), false);
    }

    /**
     * 存储漫画的最大的下载量
     *
     * @param context
     * @param key
     * @param val
     */
    public static void setNeedDownSize(Context context, String key, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The needdownsize suffix keeps this int apart from the boolean entry for the same key.
        // Key 1024 stores 1024needdownsize beside 1024readyDown, so getBoolean and getInt never
        // meet the wrong type. A null key throws NullPointerException here as well.
        editor.putInt(key.concat("needdownsize"), val);
        editor.apply();
    }

    /**
     * 获取最大的下载量
     *
     * @param context
     * @param key
     * @return
     */
    public static int getNeedDownSize(Context context, String key) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // The default is -1, not 0, so a caller can tell a size that was never stored from a
        // stored size of zero. The value falls back to -1 after clearUserPrefs.
        return userSharedPreferences.getInt(key.concat("needdownsize"), -1);
    }

    /**
     * Writes the key plus chaptersize as an int in the user file, beside the readyDown and
     * needdownsize entries for the same key. clearUserPrefs removes it along with them.
     */
    public static void setChapterSize(Context context, String key, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt(key.concat("chaptersize"), val);
        editor.apply();
    }

    /**
     * 存储数据库是否是第一次升级，第一次为true，后面为false
     *
     * @param context
     * @param val
     */
    public static void setDatabaseUpdateFirst(Context context, boolean val) {
        // This flag has its own database_update file. None of the three clear methods reaches it,
        // so it survives clearUserPrefs.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("database_update", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean("database_update_isFirst", val);
        editor.apply();
    }

    /**
     * 获取数据库是否是第一次升级，第一次为true，后面为false
     *
     * @param context
     * @return
     */
    public static boolean isDatabaseUpdateFirst(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("database_update", Context.MODE_PRIVATE);
        // The default is true, so an install that has never written this file reports true. It
        // stays true until a caller stores false through setDatabaseUpdateFirst.
        return userSharedPreferences.getBoolean("database_update_isFirst", true);
    }

    /**
     * 存储是否是第一次清除数据，第一次为true，后面为false
     *
     * @param context
     * @param val
     */
    public static void setCacheClearFirst(Context context, boolean val) {
        // The clearCacheFirst file holds only this one key among those the class writes. The clear
        // methods here do not touch it, so the stored value persists across them.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("clearCacheFirst", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean("cache_clear_isFirst", val);
        editor.apply();
    }

    /**
     * 获取是否是第一次清除数据
     *
     * @param context
     * @return
     */
    public static boolean isCacheClearFirst(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("clearCacheFirst", Context.MODE_PRIVATE);
        // Reads the same file and key the setter writes. The default is true, so the answer stays
        // true until setCacheClearFirst stores false.
        return userSharedPreferences.getBoolean("cache_clear_isFirst", true);
    }

    /**
     * 获取用户使用App的记录值
     *
     * @param context
     * @return
     */
    public static long getUseTime(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // Stored as a long with default 0, so a fresh install reads 0. The method passes back
        // whatever long was last stored, without conversion.
        return userSharedPreferences.getLong("use_time", 0);
    }

    /**
     * 设置用户使用App的记录值
     *
     * @param context
     * @param val
     */
    public static void setUseTime(Context context, long val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // putLong keeps the full 64-bit value. Writing an int under use_time elsewhere would make
        // getLong throw ClassCastException.
        editor.putLong("use_time", val);
        editor.apply();
    }

    //设置弹出窗口的次数
    public static void setUseDialogCount(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Shares the time file with use_time and the share values. No clear method touches that
        // file, so the count persists until it is overwritten.
        editor.putInt("use_dialog_count", val);
        editor.apply();
    }

    //获取弹窗次数
    public static int getUseDialogCount(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored, so a first read reports no dialogs shown.
        return userSharedPreferences.getInt("use_dialog_count", 0);
    }

    //获取每天分享次数
    public static long getShareDayTime(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("every_time", Context.MODE_PRIVATE);
        // Same key name as getShareDayTimeText, but this entry is a long in every_time and that
        // one is a String in time. The files differ, so the two never clash on type.
        return userSharedPreferences.getLong("share_day_time", 0);
    }

    //设置每天分享次数
    public static void setShareDayTime(Context context, long val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("every_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Written to every_time, which clearEveryTimePrefs wipes, so this value drops back to 0
        // after that clear.
        editor.putLong("share_day_time", val);
        editor.apply();
    }

    //获取分享的是哪一天
    public static String getShareDayTimeText(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // A String stored under share_day_time in the time file, returned as an empty string when
        // never set. clearEveryTimePrefs does not reach this entry.
        return userSharedPreferences.getString("share_day_time", "");
    }

    //设置每天分享哪一天
    public static void setShareDayTimeText(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Passing null for val removes the entry, after which the getter returns its empty default
        // again.
        editor.putString("share_day_time", val);
        editor.apply();
    }

    //获取每天的分享次数
    public static long getShareTodayTime(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("today_time", Context.MODE_PRIVATE);
        // A long in today_time with default 0. clearTodayTimePrefs resets it, and it is the only
        // value this class keeps in that file.
        return userSharedPreferences.getLong("share_today_time", 0);
    }

    //设置每天的分享次数
    public static void setShareTodayTime(Context context, long val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("today_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Written to today_time, the file that clearTodayTimePrefs wipes, and not to every_time,
        // where getShareDayTime keeps its separate long.
        editor.putLong("share_today_time", val);
        editor.apply();
    }

    //获取显示的哪一天分享的时间
    public static String getShareShow(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // The share_show String in the time file, returned as an empty string until setShareShow
        // stores something.
        return userSharedPreferences.getString("share_show", "");
    }

    // 设置分享哪一天显示的时间
    public static void setShareShow(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Overwrites the previous text in full; null removes the entry, and the getter then
        // returns its empty default.
        editor.putString("share_show", val);
        editor.apply();
    }

    //分享的是否全部显示
    public static boolean isShareShowAll(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // Boolean share_show_all in the time file, false until setShareShowAll stores true.
        return userSharedPreferences.getBoolean("share_show_all", false);
    }

    //分享的设置全部显示
    public static void setShareShowAll(Context context, boolean val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean("share_show_all", val);
        editor.apply();
    }

    //设置分享弹窗的次数
    public static void setShareDialogCount(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // share_dialog_count is a different key from use_dialog_count, though both are ints in the
        // time file, so the two counts move independently.
        editor.putInt("share_dialog_count", val);
        editor.apply();
    }

    //获取分享弹窗的次数
    public static int getShareDialogCount(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // Returns 0 when never set. No clear method touches the time file, so this count only
        // changes through setShareDialogCount.
        return userSharedPreferences.getInt("share_dialog_count", 0);
    }

    /**
     * The only pair that uses the today file. It returns an empty string until setTodayDate stores
     * a value, and no clear method here empties it.
     */
    public static String getTodayDate(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("today", Context.MODE_PRIVATE);
        return userSharedPreferences.getString("today_date", "");
    }

    // 设置今天的日期
    public static void setTodayDate(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("today", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The stored text is whatever the caller passes, unchecked. A null val removes the entry,
        // so the getter returns an empty string again.
        editor.putString("today_date", val);
        editor.apply();
    }

    /**
     * The total is kept as a String with default "0", so callers must parse it. Text that is not a
     * number reaches the caller unchanged.
     */
    public static String getReadAllTime(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("read_all_time", Context.MODE_PRIVATE);
        return userSharedPreferences.getString("read_all_time", "0");
    }

    // 设置总阅读时间
    public static void setReadAllTime(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("read_all_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Stored as text in the read_all_time file, under a key with the same name as the file.
        editor.putString("read_all_time", val);
        editor.apply();
    }

    /**
     * 获取正常的时间
     */
    public static String getRealAllTime(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("read_all_time", Context.MODE_PRIVATE);
        // real_all_time sits in the same read_all_time file as read_all_time. The names differ by
        // one letter, so this getter and getReadAllTime read separate entries, both defaulting to
        // "0".
        return userSharedPreferences.getString("real_all_time", "0");
    }

    /**
     * 设置正常的时间
     *
     * @param context
     * @param val
     */
    public static void setRealAllTime(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("read_all_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Writes only real_all_time; the read_all_time entry in the same file keeps its own value.
        editor.putString("real_all_time", val);
        editor.apply();
    }

    /**
     * 获取Adx加载失败的最新次数
     *
     * @param context
     * @return
     */
    public static int getAdxFailNew(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // Counters in the velronor file default to 0, and none of the clear methods reaches this
        // file, so they persist until a setter overwrites them.
        return userSharedPreferences.getInt("adx_fail_new", 0);
    }


    /**
     * 设置adx最新加载失败的次数
     *
     * @param context
     * @param val
     */
    public static void setAdxFailNew(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Replaces the stored value outright. A caller that counts must read with getAdxFailNew,
        // add, and write back, and two such sequences running at once can lose an update.
        editor.putInt("adx_fail_new", val);
        editor.apply();
    }

    /**
     * 获取adx最新的崩溃次数
     *
     * @param context
     * @return
     */
    public static int getAdxCrashNew(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // adx_crash_new and adx_crash_count_new are two distinct int keys, so getAdxCrashNew and
        // getAdxCrashCountNew return independent numbers.
        return userSharedPreferences.getInt("adx_crash_new", 0);
    }


    /**
     * 设置adx最新的崩溃次数
     *
     * @param context
     * @param val
     */
    public static void setAdxCrashNew(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Writes adx_crash_new only; adx_crash_count_new and adx_crash_limit_count keep their
        // values.
        editor.putInt("adx_crash_new", val);
        editor.apply();
    }

    /**
     * 获取adx崩溃的次数
     *
     * @param context
     * @return
     */
    public static int getAdxCrashCountNew(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // Reads adx_crash_count_new, 0 when never stored.
        return userSharedPreferences.getInt("adx_crash_count_new", 0);
    }


    /**
     * 设置adx崩溃的次数
     *
     * @param context
     * @param val
     */
    public static void setAdxCrashCountNew(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Writes the stored value without comparing it to the limit that getAdxCrashLimitCount
        // returns; any such check is left to the caller.
        editor.putInt("adx_crash_count_new", val);
        editor.apply();
    }

    /**
     * 获取adx最新的加载失败次数
     *
     * @param context
     * @return
     */
    public static int getAdxFailedCountNew(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // adx_failed_count_new is a separate entry from adx_fail_new, read by getAdxFailNew. Both
        // start at 0.
        return userSharedPreferences.getInt("adx_failed_count_new", 0);
    }

    /**
     * 设置adx最新的加载失败次数
     *
     * @param context
     * @param val
     */
    public static void setAdxFailedCountNew(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Overwrites only adx_failed_count_new in the velronor file.
        editor.putInt("adx_failed_count_new", val);
        editor.apply();
    }

    /**
     * 获取adx崩溃的限制条件
     *
     * @param context
     * @return
     */
    public static int getAdxCrashLimitCount(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // The limit defaults to 2 when never set. The other "velronor" counters default to 0.
        return userSharedPreferences.getInt("adx_crash_limit_count", 2);
    }

    /**
     * 设置adx崩溃限制条件
     *
     * @param context
     * @param val
     */
    public static void setAdxCrashLimitCount(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Once stored, this value replaces the default of 2 on every later read, including a
        // stored 0.
        editor.putInt("adx_crash_limit_count", val);
        editor.apply();
    }

    /**
     * 获取adx限制次数的用户标识
     *
     * @param context
     * @return
     */
    public static boolean isAdxUpperLimitNew(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // false when never set. It sits in the same "velronor" file as the counters and the Hello
        // config strings.
        return userSharedPreferences.getBoolean("adx_upper_limit_new", false);
    }

    /**
     * 设置adx限制次数的用户标识
     *
     * @param context
     * @param val
     */
    public static void setAdxUpperLimitNew(Context context, boolean val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Writes the boolean adx_upper_limit_new; the crash and failure counters are left as they
        // are.
        editor.putBoolean("adx_upper_limit_new", val);
        editor.apply();
    }

    /**
     * 设置ow的优先标识
     *
     * @param context
     * @param val
     */
    public static void setOwPri(Context context, boolean val) {
        // Writes the pri boolean into the ow file, beside the ow1 to ow32 counters, each under its
        // own key.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean("pri", val);
        editor.apply();
    }

    //ow的次数
    public static int getOwCount1(Context context) {
        // Int under ow1 in the ow file, 0 when never stored. No clear method here touches this
        // file.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow1", 0);
    }

    /**
     * Writes ow1. The pairs that follow repeat this pattern, using the number in the method name
     * as the key suffix, ow2 through ow32.
     */
    public static void setOwCount1(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow1", val);
        editor.apply();
    }

    /**
     * Key ow2, so this pair never shares an entry with ow1 or any other counter.
     */
    public static int getOwCount2(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow2", 0);
    }

    public static void setOwCount2(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow2", val);
        editor.apply();
    }

    public static int getOwCount3(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow3", 0);
    }

    public static void setOwCount3(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow3", val);
        editor.apply();
    }

    public static int getOwCount4(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow4", 0);
    }

    public static void setOwCount4(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow4", val);
        editor.apply();
    }

    public static int getOwCount5(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow5", 0);
    }

    public static void setOwCount5(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow5", val);
        editor.apply();
    }

    public static int getOwCount6(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow6", 0);
    }

    public static void setOwCount6(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow6", val);
        editor.apply();
    }

    public static int getOwCount7(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow7", 0);
    }

    public static void setOwCount7(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow7", val);
        editor.apply();
    }

    public static int getOwCount8(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow8", 0);
    }

    public static void setOwCount8(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow8", val);
        editor.apply();
    }

    public static int getOwCount9(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow9", 0);
    }

    public static void setOwCount9(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow9", val);
        editor.apply();
    }

    /**
     * The key is the literal ow10, its own entry, separate from ow1 and every other numbered key.
     */
    public static int getOwCount10(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow10", 0);
    }

    public static void setOwCount10(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow10", val);
        editor.apply();
    }

    public static int getOwCount11(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow11", 0);
    }

    public static void setOwCount11(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow11", val);
        editor.apply();
    }

    public static int getOwCount12(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow12", 0);
    }

    public static void setOwCount12(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow12", val);
        editor.apply();
    }

    public static int getOwCount13(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow13", 0);
    }

    public static void setOwCount13(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow13", val);
        editor.apply();
    }

    public static int getOwCount14(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow14", 0);
    }

    public static void setOwCount14(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow14", val);
        editor.apply();
    }

    public static int getOwCount15(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow15", 0);
    }

    public static void setOwCount15(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow15", val);
        editor.apply();
    }

    public static int getOwCount16(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow16", 0);
    }

    public static void setOwCount16(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow16", val);
        editor.apply();
    }

    public static int getOwCount17(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow17", 0);
    }

    public static void setOwCount17(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow17", val);
        editor.apply();
    }

    public static int getOwCount18(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow18", 0);
    }

    public static void setOwCount18(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow18", val);
        editor.apply();
    }

    public static int getOwCount19(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow19", 0);
    }

    public static void setOwCount19(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow19", val);
        editor.apply();
    }

    /**
     * Reads ow20, 0 until setOwCount20 stores a value.
     */
    public static int getOwCount20(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow20", 0);
    }

    public static void setOwCount20(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow20", val);
        editor.apply();
    }

    public static int getOwCount21(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow21", 0);
    }

    public static void setOwCount21(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow21", val);
        editor.apply();
    }

    public static int getOwCount22(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow22", 0);
    }

    public static void setOwCount22(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow22", val);
        editor.apply();
    }

    public static int getOwCount23(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow23", 0);
    }

    public static void setOwCount23(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow23", val);
        editor.apply();
    }

    public static int getOwCount24(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow24", 0);
    }

    public static void setOwCount24(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow24", val);
        editor.apply();
    }

    public static int getOwCount25(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow25", 0);
    }

    public static void setOwCount25(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow25", val);
        editor.apply();
    }

    public static int getOwCount26(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow26", 0);
    }

    public static void setOwCount26(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow26", val);
        editor.apply();
    }

    public static int getOwCount27(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow27", 0);
    }

    public static void setOwCount27(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow27", val);
        editor.apply();
    }

    public static int getOwCount28(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow28", 0);
    }

    public static void setOwCount28(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow28", val);
        editor.apply();
    }

    public static int getOwCount29(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow29", 0);
    }

    public static void setOwCount29(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow29", val);
        editor.apply();
    }

    public static int getOwCount30(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow30", 0);
    }

    public static void setOwCount30(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow30", val);
        editor.apply();
    }

    public static int getOwCount31(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow31", 0);
    }

    public static void setOwCount31(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putInt("ow31", val);
        editor.apply();
    }

    /**
     * ow32 is the highest numbered counter key this class reads from the ow file.
     */
    public static int getOwCount32(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        return userSharedPreferences.getInt("ow32", 0);
    }

    public static void setOwCount32(Context context, int val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("ow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Last setter of the series; it writes only ow32, and the pri flag and the other counters
        // keep their values.
        editor.putInt("ow32", val);
        editor.apply();
    }

    /**
     * 设置广告是否全部打开
     *
     * @param context
     * @param val
     */
    public static void setAllAdxOpen(Context context, boolean val) {
        // Writes only all_adx_open. The separate adx_welcome_open, adx_banner_open and
        // adx_search_open switches in the same adx file keep their own values.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean("all_adx_open", val);
        editor.apply();
    }

    /**
     * 欢迎页广告
     *
     * @param context
     * @return
     */
    public static boolean isAdxWelcomeOpen(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        // false when never set, so the welcome switch reads off until setAdxWelcomeOpen stores
        // true.
        return userSharedPreferences.getBoolean("adx_welcome_open", false);
    }

    public static void setAdxWelcomeOpen(Context context, boolean val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Writes adx_welcome_open in the adx file, not in velronor, so isVelronorOpen is
        // unaffected.
        editor.putBoolean("adx_welcome_open", val);
        editor.apply();
    }

    /**
     * 是否banner广告
     *
     * @param context
     * @return
     */
    public static boolean isAdxBannerOpen(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        // adx_banner_open in the adx file, false when never set.
        return userSharedPreferences.getBoolean("adx_banner_open", false);
    }

    public static void setAdxBannerOpen(Context context, boolean val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean("adx_banner_open", val);
        editor.apply();
    }

    /**
     * 搜索词广告
     *
     * @param context
     * @return
     */
    public static boolean isAdxSearchOpen(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        // adx_search_open in the adx file, false when never set. It is independent of the
        // all_adx_open key.
        return userSharedPreferences.getBoolean("adx_search_open", false);
    }

    public static void setAdxSearchOpen(Context context, boolean val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Writes only the search switch, so the welcome and banner switches keep their values.
        editor.putBoolean("adx_search_open", val);
        editor.apply();
    }

    /**
     * Hello广告是否开启
     *
     * @param context
     * @return
     */
    public static boolean isVelronorOpen(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // Reads "adx_open" in the "velronor" file, not in "adx". The adx_*_open switches are a
        // different file and do not affect this flag.
        return userSharedPreferences.getBoolean("adx_open", false);
    }

    public static void setVelronorOpen(Context context, boolean val) {
        // Writes adx_open into the velronor file, the same file and key that isVelronorOpen reads.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean("adx_open", val);
        editor.apply();
    }

    /**
     * 获取欢迎页广告配置
     *
     * @param context
     * @return
     */
    public static String getVelronorWelcome(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // A String entry in the velronor file, returned as an empty string until
        // setVelronorWelcome stores text. The text is kept exactly as given.
        return userSharedPreferences.getString("velronor_welcome", "");
    }

    public static void setVelronorWelcome(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("velronor_welcome", val);
        editor.apply();
    }

    /**
     * 获取banner广告配置
     *
     * @param context
     * @return
     */
    public static String getVelronorBanner(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        // velronor_banner is a separate entry from velronor_welcome in the same file, with the
        // same empty default.
        return userSharedPreferences.getString("velronor_banner", "");
    }

    public static void setVelronorBanner(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("velronor_banner", val);
        editor.apply();
    }

    /**
     * 设置搜索词广告配置
     *
     * @param context
     * @param val
     */
    public static void setVelronorSearch(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("velronor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Stored under velronor_search, beside velronor_welcome and velronor_banner in the
        // velronor file. A null val removes the entry.
        editor.putString("velronor_search", val);
        editor.apply();
    }


    /**
     * 是否打开广点通配置广告
     *
     * @param context
     * @return
     */
    public static boolean isGdtadxOpen(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("gdtadx", Context.MODE_PRIVATE);
        // Kept in its own "gdtadx" file, separate from "velronor" and "adx". false when never set.
        return userSharedPreferences.getBoolean("gdtadx_open", false);
    }

    public static void setGdtadxOpen(Context context, boolean val) {
        // Writes gdtadx_open in the gdtadx file, so the velronor adx_open flag and the adx
        // switches keep their values.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("gdtadx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean("gdtadx_open", val);
        editor.apply();
    }

    /**
     * 获取欢迎页广告配置
     *
     * @param context
     * @return
     */
    public static String getGdtadxWelcome(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("gdtadx", Context.MODE_PRIVATE);
        // The gdtadx keys mirror the velronor ones with a gdtadx_ prefix, such as gdtadx_welcome
        // against velronor_welcome. They sit in different files, so each set holds its own text.
        return userSharedPreferences.getString("gdtadx_welcome", "");
    }

    public static void setGdtadxWelcome(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("gdtadx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("gdtadx_welcome", val);
        editor.apply();
    }

    /**
     * 获取banner广告配置
     *
     * @param context
     * @return
     */
    public static String getGdtadxBanner(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("gdtadx", Context.MODE_PRIVATE);
        // gdtadx_banner, returned as an empty string until setGdtadxBanner stores a value.
        return userSharedPreferences.getString("gdtadx_banner", "");
    }

    public static void setGdtadxBanner(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("gdtadx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("gdtadx_banner", val);
        editor.apply();
    }


    /**
     * 获取搜索词广告配置
     *
     * @param context
     * @return
     */
    public static String getGdtadxSearch(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("gdtadx", Context.MODE_PRIVATE);
        // gdtadx_search in the gdtadx file, returned as an empty string when never stored.
        return userSharedPreferences.getString("gdtadx_search", "");
    }

    public static void setGdtadxSearch(Context context, String val) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("gdtadx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Writes the search text as given. apply() makes it visible to getGdtadxSearch at once,
        // while the disk write finishes in the background.
        editor.putString("gdtadx_search", val);
        editor.apply();
    }
}
