package com.melnodex.player;

import android.content.Context;
import android.util.Log;

/**
 * Sets up the cloud video player SDK once per process. initialize answers whether its player can
 * be used; callers fall back to the system player when it can't.
 */
public final class TencentSdkInitializer {
    private static final String TAG = "TencentSdkInitializer";

    private static Boolean available;

    private TencentSdkInitializer() {
    }

    public static synchronized boolean initialize(Context context) {
        if (available == null && context != null) {
            try {
                // Loads the SDK's player classes; they are absent on a build without the SDK.
                Class.forName("com.tencent.rtmp.TXVodPlayer", true, context.getClassLoader());
                available = true;
            } catch (Throwable e) {
                Log.w(TAG, "cloud player SDK unavailable", e);
                available = false;
            }
        }
        return available != null && available;
    }
}
