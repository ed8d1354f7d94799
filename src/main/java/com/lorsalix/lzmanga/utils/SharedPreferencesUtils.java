/*
 * Old-style download helpers that pass per-title flags and counts straight to the inherited
 * PreferenceStore methods, with the comic title as the key.
 */
package com.lorsalix.lzmanga.utils;

import android.content.Context;

/**
 * The old download code's names for the per-title download flags of PreferenceStore.
 */
public class SharedPreferencesUtils extends PreferenceStore {
    /**
     * Reads the title's downloading flag as stored by saveDowning.
     */
    public static boolean getDown(Context context, String title) {
        return getUserBoolean(context, title);
    }

    public static void saveDowning(Context context, String title, boolean downing) {
        putUserBoolean(context, title, downing);
    }

    public static void saveNeedDownSize(Context context, String title, int size) {
        setNeedDownSize(context, title, size);
    }

    public static void saveChapterSize(Context context, String title, int size) {
        setChapterSize(context, title, size);
    }
}
