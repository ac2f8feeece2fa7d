/*
 * Static wrapper around one shared preferences file, "_duoduonews", which getPrefs opens anew on
 * every call with the application context captured when the class loads. Typed getters return the
 * caller's default when a key is absent. Every setter writes synchronously with commit and returns
 * whether the write succeeded. saveRecordTime and getRecordTime share a "post_<id>" or
 * "comment_<id>" key scheme for timestamps.
 */
package com.melnodex.opreatv.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.melnodex.opreatv.App;

public class PrefsHelper {

    /**
     * Assigned once in the static block and never refreshed. App must therefore already have a
     * context when this class is first touched.
     */
    private static Context appContext;

    static {
        appContext = App.getContext();
    }

    private PrefsHelper() {
        /* no instance */
    }

    /* methods */

    public static boolean remove(String key) {
        // Commits synchronously and returns false if the removal could not be written.
        final Editor editor = getPrefs().edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Returns -1 when no time was saved. For example, getRecordTime(false, 7) reads the key
     * "comment_7".
     */
    public static long getRecordTime(boolean post, int id) {
        String lookup = (post?"post":"comment") + "_" + id;
        return getLong2(lookup, -1);
    }

    /**
     * From API 11 on, the file opens in multi-process mode, so values written by another process
     * are picked up. Older versions use private mode.
     */
    @TargetApi(11)
    private static SharedPreferences getPrefs() {
        return appContext.getSharedPreferences("_duoduonews",
                Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    /* getters */

    public static boolean getBoolean2(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static float getFloat2(String key, float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    public static int getInt2(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong2(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    /**
     * Returns null, not an empty string, when the key is absent.
     */
    public static String getString2(String key) {
        return getStringOrDefault(key, null);
    }

    public static String getStringOrDefault(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /* setters */

    public static boolean putBoolean(String key, boolean value) {
        // Blocks on commit and returns its result, so the caller can check that the value was
        // stored.
        final Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean putFloat(String key, float value) {
        final Editor editor = getPrefs().edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean putInt(String key, int value) {
        final Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(String key, long value) {
        final Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putString(String key, String value) {
        final Editor editor = getPrefs().edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Stores the current wall-clock time in milliseconds. For example, saveRecordTime(true, 7)
     * writes under the key "post_7".
     */
    public static void saveRecordTime(boolean post, int id) {
        String key = (post?"post":"comment") + "_" + id;
        PrefsHelper.putLong(key, System.currentTimeMillis());
    }
}
