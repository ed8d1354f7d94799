// Stand-in for the VelroNor ad SDK (com.velronor.kit.AdxPreferences): the SDK's own settings, kept
// in a SharedPreferences file.
package com.velronor.kit;

import android.content.Context;
import android.content.SharedPreferences;

public class AdxPreferences {
    private static AdxPreferences instance;
    private final SharedPreferences prefs;

    private AdxPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("velronor_adx", Context.MODE_PRIVATE);
    }

    public static synchronized AdxPreferences getInstance(Context context) {
        if (instance == null)
            instance = new AdxPreferences(context);
        return instance;
    }

    public boolean getBool(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBool(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
