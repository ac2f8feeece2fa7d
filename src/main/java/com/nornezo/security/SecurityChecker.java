package com.nornezo.security;

import android.content.Context;
import android.util.Log;

/**
 * The device's security check, which WasuSDK.init schedules ten minutes after init. Its service
 * (com.nornezo.health.WasusecertyService) is not in this build: it would send the device's ids
 * to a hidden address. So the check only notes that it ran.
 */
public class SecurityChecker {
    private static SecurityChecker instance;

    public String tvid;
    public Context context;
    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            Log.i("upmsdk", "security check, tvid = " + tvid);
        }
    };

    public static synchronized SecurityChecker getInstance() {
        if (instance == null) {
            instance = new SecurityChecker();
        }
        return instance;
    }
}
