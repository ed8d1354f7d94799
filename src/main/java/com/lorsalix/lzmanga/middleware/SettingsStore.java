/*
 * Keeps app settings in the private SharedPreferences file "setting", reached through a static
 * instance. The constructor registers the new object as that instance. initPreferences must run
 * before any getter or setter, because they all use pref directly. Setters commit each value with
 * apply, one editor per call.
 */
package com.lorsalix.lzmanga.middleware;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsalix.lzmanga.act.AppMain;

public class SettingsStore {
    private        SharedPreferences pref;
    /**
     * Holds the most recently constructed object; getInstance returns null until the constructor
     * has run.
     */
    private static SettingsStore     instance;


    public  static SettingsStore getInstance(){
        return instance;
    }

    public  SettingsStore(){
        instance = this;
    }

    public  void                 initPreferences(){
        // Repeated calls keep the first SharedPreferences object.
        if( pref != null ) return;
        pref = AppMain.getInstance().getSharedPreferences( "setting", Context.MODE_PRIVATE );
    }

    public  void                 setBoolean( String key, boolean value ){
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean( key, value );
        // apply updates the in-memory values at once and writes to disk asynchronously, without
        // reporting failure.
        editor.apply();
    }

    public  void                 setInt( String key, int value ){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt( key, value );
        editor.apply();
    }

    public  void                 setLong( String key, long value ){
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong( key, value );
        editor.apply();
    }

    public  void                 setString( String key, String value ){
        SharedPreferences.Editor editor = pref.edit();
        editor.putString( key, value );
        editor.apply();
    }

    // The callers' names (getSettings().putBoolean(...) and the rest) for the setters above.
    public  void                 putBoolean( String key, boolean value ){ setBoolean( key, value ); }

    public  void                 putInt( String key, int value ){ setInt( key, value ); }

    public  void                 putLong( String key, long value ){ setLong( key, value ); }

    public  void                 putString( String key, String value ){ setString( key, value ); }

    /**
     * defValue is returned when the key is absent; SharedPreferences throws ClassCastException if
     * the key holds another type.
     */
    public  boolean              getBoolean( String key, boolean defValue ){
        return pref.getBoolean( key, defValue );
    }

    public  int                  getInt( String key, int defValue ){
        return pref.getInt( key, defValue );
    }

    public  long                 getLong( String key, long defValue ){
        return pref.getLong( key, defValue );
    }

    public  String               getString( String key, String defValue ){
        return pref.getString( key, defValue );
    }
}
