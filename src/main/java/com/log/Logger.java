package com.log;

import android.util.Log;

/**
 * The app's logger: each call goes to android.util.Log under the given tag.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "Logger";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(String msg) {
        Log.v(DEFAULT_TAG, msg);
    }
}
