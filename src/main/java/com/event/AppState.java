/*
 * Holds process-wide mutable state as public static fields: mobile-network play and download
 * permissions, the main Activity reference, prompt flags and the latest push action and payload.
 * Each field defaults to false, null, empty or 0.
 */
package com.event;

import android.app.Activity;

import org.json.JSONObject;

public class AppState {
    public static class NetFlags {
        public static boolean mIsCan3GPlay = false;
        public static boolean mIsCan3GDload = false;
    }

    public static Activity MainActivity = null;
    public static boolean PLAY_NOT_WIFI = false;
    public static boolean PLAY_MOBILE_TIP = false;
    public static boolean DOWNLOAD_MOBILE_TIP = false;

    public static String PushAction = ""; // 推送Action
    public static JSONObject PushJson = null;

    public static int SUB_FILE_COUNT;

    public static boolean isVideoPlayLoad=false;

    public static String eggArea = "";
}
