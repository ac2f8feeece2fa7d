/*
 * Chooses the base URL for device requests and tracks a time-limited switch to a standby server.
 * tryEnterStandby turns the switch on and records the time. getServerUrl turns it off again once
 * more than ten minutes have passed, checking lazily on each lookup.
 */
package com.ellerel;

import android.text.TextUtils;
import android.util.Log;

import com.config.InfoConfig;
import com.nornezo.sdk2playcontrol.WasuSDK;

import java.util.concurrent.TimeUnit;

public class StandbyState {
    /**
     * 备机地址，有则用
     */
    public static boolean standbyActive = false;
    /**
     * 启用备机时间
     */
    public static long standbyStartTime;

    /**
     * 默认取主机地址
     */
    public static final String getServerUrl() {
        // Example: for a standby entered at time T, a lookup at T plus 10 minutes and 1 ms clears
        // the flag and returns the primary base. Test mode overrides both.
        if (standbyActive && standbyStartTime > 0 && System.currentTimeMillis() - standbyStartTime > TimeUnit.MINUTES.toMillis(10)) {
            Log.i("upmsdk", "close standby");
            standbyActive = false;
        }

        if (WasuSDK.getInstance().isTestModel()) {
            return InfoConfig.base(InfoConfig.testBaseUrl);
        } else if (standbyActive) {
            return InfoConfig.base(InfoConfig.standbyBaseUrl);
        } else {
            return InfoConfig.base(InfoConfig.baseUrl);
        }
    }

    /**
     * @return 是否切换成功
     */
    public static boolean tryEnterStandby() {
        // Refuses in test mode, when already on standby, or when no standby URL is configured.
        // Only a real switch restarts the ten-minute clock.
        if (WasuSDK.getInstance().isTestModel()
                || standbyActive
                || TextUtils.isEmpty(InfoConfig.standbyBaseUrl)) {
            // 已经走备机或其他，不切换
            return false;
        }

        standbyActive = true;
        standbyStartTime = System.currentTimeMillis();

        return true;
    }
}
