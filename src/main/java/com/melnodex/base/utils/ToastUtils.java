/*
 * Shows a plain platform toast with the application context. It shows directly when the current
 * thread is named main, and otherwise posts to the handler from AppHolder.getClockHandler(); empty
 * or null messages are dropped.
 */
package com.melnodex.base.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.app.runtime.AppHolder;

public class ToastUtils {

    private static void showToastText(final String tip, final int duration) {
        try {
            if ("main".equals(Thread.currentThread().getName())) {
                Toast.makeText(AppHolder.getApplication(), tip, duration).show();
            } else {
                AppHolder.getClockHandler().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppHolder.getApplication(), tip, duration).show();
                    }
                });
            }
        } catch (Exception e) {
            // Failures while building or posting are printed and swallowed, so callers never see
            // an exception.
            e.printStackTrace();
        }
    }

    public static void showLong(String msg) {
        if (TextUtils.isEmpty(msg))
            return;

        showToastText(msg, Toast.LENGTH_LONG);
    }

    public static void showShort(String msg) {
        if (TextUtils.isEmpty(msg))
            return;

        showToastText(msg, Toast.LENGTH_SHORT);
    }

}
