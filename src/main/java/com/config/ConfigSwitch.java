package com.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.runtime.AppHolder;

/**
 * Switches and values kept as strings in one preferences file. A switch is on when its value is
 * "1" or "true". Before init, the file is opened with the application's context.
 */
public final class ConfigSwitch {

    private static final String NAME = "config_switch";

    private static Context context;

    private ConfigSwitch() {
    }

    /**
     * Keeps the context. The store does not use the config string or the manual tvid that the SDK
     * passes: nothing here reads them.
     */
    public static synchronized void init(Context ctx, String config, String manualTvid) {
        context = ctx.getApplicationContext();
    }

    public static String getv(String key) {
        return prefs().getString(key, null);
    }

    public static void setv(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean isEnabled(String key) {
        String value = getv(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static synchronized SharedPreferences prefs() {
        Context ctx = context != null ? context : AppHolder.getApplication();
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
