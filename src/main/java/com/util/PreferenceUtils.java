/*
 * Key-value storage in one shared preferences file, opened from the application context. Every
 * getter and setter goes through getPreferences. The first call fetches the context from AppHolder
 * and keeps it in a static field. Writes are synchronized on the class and use commit, so each
 * write reaches storage before returning and reports success.
 */
package com.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.app.runtime.AppHolder;

public class PreferenceUtils {
    /**
     * Name of the single preferences file used for all keys.
     */
    private static final String PREFERENCES_NAME = "_preferences";
    private static Context appContext;

    public static boolean getBoolean(String key, boolean defaultVal) {
        SharedPreferences pref = getPreferences();
        // Like every typed getter, this throws ClassCastException if the key holds a value of
        // another type.
        return pref.getBoolean(key, defaultVal);
    }

    public static int getInt(String key, int defaultVal) {
        SharedPreferences pref = getPreferences();
        return pref.getInt(key, defaultVal);
    }

    public static long getLong(String key, long defaultVal) {
        SharedPreferences pref = getPreferences();
        return pref.getLong(key, defaultVal);
    }


    public static String getString3(String key) {
        // Returns null when the key is absent.
        return getStringOrDefault(key, null);
    }

    public static String getStringOrDefault(String key, String defVal) {
        SharedPreferences pref =  getPreferences();
        return pref.getString(key, defVal);
    }

    public static synchronized boolean putBoolean(String key, boolean value){
        SharedPreferences.Editor editor =  getPreferences().edit();
        editor.putBoolean(key, value);
        // commit writes synchronously; the returned boolean is false if the write to storage
        // failed.
        return editor.commit();
    }

    public static synchronized boolean putInt(String key, int value){
        SharedPreferences.Editor editor =  getPreferences().edit();
        editor.putInt(key, value);
        return editor.commit();
    }
    public static synchronized boolean putLong(String key, long value){
        SharedPreferences.Editor editor =  getPreferences().edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static synchronized boolean putString(String key, String value){
        SharedPreferences.Editor editor =  getPreferences().edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static synchronized boolean remove(String key) {
        SharedPreferences.Editor editor =  getPreferences().edit();
        editor.remove(key);
        return editor.commit();
    }

    @TargetApi(11)
    public static SharedPreferences getPreferences() {
        // Lazily cached, so AppHolder must already hold the application when any method here is
        // first called.
        if (appContext == null) {
            appContext = AppHolder.getApplication();
        }

        // On API 11 and above, MODE_MULTI_PROCESS makes the framework recheck the file for changes
        // written by other processes.
        if (Build.VERSION.SDK_INT >= 11) {
            return  appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        } else {
            return  appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
    }

}
