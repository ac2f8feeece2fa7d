package com.nornezo.stshelper.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * The STS helper's log, off by default; errors are always written.
 */
public class STSLog {

    public static final String TAG = "STS-Android-SDK";

    public static boolean enableLog = false;

    public static void enableLog() {
        enableLog = true;
    }

    public static void disableLog() {
        enableLog = false;
    }

    public static void logInfo(String message) {
        if (enableLog && !TextUtils.isEmpty(message)) {
            Log.i(TAG, message);
        }
    }

    public static void logError(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.e(TAG, message);
        }
    }
}
