/*
 * Wraps the private SharedPreferences file named setting behind typed get and set calls. The
 * constructor registers the newest instance as the one getInstance returns, which is null until an
 * instance is built. initialize() must run before any getter or setter, because they all use m_sp
 * directly. release() drops m_sp, so isInitialized returns false again.
 */
package com.lorsalix.lzmanga.middleware;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lorsalix.lzmanga.act.AppMain;

import java.util.Set;

public class Setting {
    private static Setting s_setting = null;

    private SharedPreferences m_sp;

    public Setting()
    {
        // Each construction replaces the shared instance, so the object built last is the one that
        // other code reaches.
        s_setting = this;
    }

    public static Setting getInstance()
    {
        return s_setting;
    }

    //------------------------------------------------------------------------------------------
    //
    //  初始化与部署
    //
    //------------------------------------------------------------------------------------------

    public void initialize()
    {
        // Repeated calls keep the first preferences object.
        if (m_sp == null)
            m_sp = AppMain.getInstance().getSharedPreferences("setting", Activity.MODE_PRIVATE);
    }

    public boolean isInitialized()
    {
        return m_sp != null;
    }

    public void release()
    {
        // After this, every call except initialize and isInitialized fails on the null m_sp until
        // initialize runs again.
        if (m_sp != null)
            m_sp = null;
    }

    //------------------------------------------------------------------------------------------
    //
    //  get 函数组
    //
    //------------------------------------------------------------------------------------------

    public boolean getBoolean(String key, boolean defValue)
    {
        return m_sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue)
    {
        // SharedPreferences throws ClassCastException when a key was stored under a different
        // type.
        return m_sp.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue)
    {
        return m_sp.getFloat(key, defValue);
    }

    public long getLong(String key, long defValue)
    {
        return m_sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue)
    {
        return m_sp.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue)
    {
        return m_sp.getStringSet(key, defValue);
    }

    //------------------------------------------------------------------------------------------
    //
    //  set 函数组
    //
    //------------------------------------------------------------------------------------------

    public void setBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = m_sp.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right afterwards already sees the new value.
        editor.apply();
    }

    public void setFloat(String key, float value)
    {
        SharedPreferences.Editor editor = m_sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void setInt(String key, int value)
    {
        SharedPreferences.Editor editor = m_sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setLong(String key, long value)
    {
        SharedPreferences.Editor editor = m_sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void setString(String key, String value)
    {
        SharedPreferences.Editor editor = m_sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    //
    //  其他操作
    //
    //------------------------------------------------------------------------------------------

    public void remove(String key)
    {
        SharedPreferences.Editor editor = m_sp.edit();
        editor.remove(key);
        editor.apply();
    }
}
