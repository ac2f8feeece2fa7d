package com.process;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The name of the running process.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** This process's name, or null when the system does not list it. */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
