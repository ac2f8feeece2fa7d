/*
 * Routes SDK log messages to Android's Log under one fixed tag. A process-wide static switch, off
 * at start, gates the debug, info, warn and verbose levels; error messages print whatever the
 * switch says. Turning the switch on or off also turns STSLog's own logging on or off, so the two
 * modules stay in step.
 */
package com.nornezo.log_service_base;

import android.text.TextUtils;
import android.util.Log;

import com.nornezo.stshelper.utils.STSLog;

/**
 * LogUtil
 */
public class SLSLog {

    public static final String TAG = "SLS-Android-SDK";

    // 默认关闭日志
    public static boolean enableLog = false;

    /**
     * 是否打印log
     *
     * @return boolean isEnableLog
     */
    public static boolean isEnableLog() {
        return enableLog;
    }


    public static void enableLog() {
        // Both flags are set together; setting enableLog directly would leave STSLog unchanged.
        enableLog = true;
        //STS模块SDK log
        STSLog.enableLog();
    }

    public static void disableLog() {
        enableLog = false;
        STSLog.disableLog();
    }

    /**
     * debug调试
     *
     * @param message String
     */
    public static void logDebug(String message) {
        // TextUtils.isEmpty is true for null as well as "", so a null message is dropped here
        // rather than passed to Log.
        if (enableLog && !TextUtils.isEmpty(message)) {
            Log.d(TAG, message);
        }
    }

    /**
     * 一般信息
     */
    public static void logInfo(String message) {
        if (enableLog && !TextUtils.isEmpty(message)) {
            Log.i(TAG, message);
        }
    }

    /**
     * 警告信息（提示性警告）
     */
    public static void logWarn(String message) {
        if (enableLog && !TextUtils.isEmpty(message)) {
            Log.w(TAG, message);
        }
    }

    /**
     * 错误信息（影响应用功能）
     *
     * @param message 错误信息
     */
    public static void logError(String message) {
        // 错误信息无论任何状态下都需要输出（影响功能时应打印）
        if (!TextUtils.isEmpty(message)) {
            Log.e(TAG, message);
        }
    }

    /**
     * 冗余信息（只有在深度调试中才应打印）
     */
    public static void logVerbose(String message) {
        if (enableLog && !TextUtils.isEmpty(message)) {
            Log.v(TAG, message);
        }
    }
}
