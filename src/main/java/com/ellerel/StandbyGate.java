package com.ellerel;

import android.text.TextUtils;

import com.config.InfoConfig;
import com.nornezo.sdk2playcontrol.WasuSDK;

/**
 * The standby state of the user event server, as StandbyState is for the device server: after a
 * network failure the reports go to the standby address for ten minutes.
 */
public class StandbyGate {
    public static boolean standbyActive = false;
    public static long standbyStartTime;

    /**
     * @return whether it switched: never in test mode, once per standby period, and only with a
     * standby address configured.
     */
    public static boolean tryEnterStandby() {
        if (WasuSDK.getInstance().isTestModel()
                || standbyActive
                || TextUtils.isEmpty(InfoConfig.standbyUserBaseUrl)) {
            return false;
        }
        standbyActive = true;
        standbyStartTime = System.currentTimeMillis();
        return true;
    }
}
