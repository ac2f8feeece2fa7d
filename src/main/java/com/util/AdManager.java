package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnodex.opreatv.helper.DeviceUtils;

/**
 * The network's state: whether a connection is up, and its kind.
 */
public class AdManager {

    public static boolean isNetworkAvailable() {
        return isConnected(DeviceUtils.getActiveNetwork());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && isConnected(manager.getActiveNetworkInfo());
    }

    /** "wifi", "ethernet", "mobile", or "none" without a connection. */
    public static String getNetworkType() {
        NetworkInfo info = DeviceUtils.getActiveNetwork();
        if (!isConnected(info)) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "mobile";
        }
    }

    private static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }
}
