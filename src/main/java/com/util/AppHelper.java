package com.util;

import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

import okhttp3.OkHttpClient;

/**
 * Shared helpers of the partner SDK: its string settings (in the app's preferences), one HTTP
 * client, the main-thread handler, the client's IP address and hashing.
 */
public final class AppHelper {

    /** The partner SDK's client object; its users cast it. */
    public static Object upm;

    private static OkHttpClient okHttpClient;
    private static Handler handler;

    private AppHelper() {
    }

    public static String getString(String key) {
        return PreferenceUtils.getString3(key);
    }

    public static void putString(String key, String value) {
        PreferenceUtils.putString(key, value);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** The first IPv4 address of this device that is not a loopback one, "" if there is none. */
    public static String getClientIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The values passed here are hidden by the app. No decoder for them is written, so they are
     * returned as they are.
     */
    public static String decode(String value) {
        return value;
    }

    /** The MD5 of the value, as lower-case hex. */
    public static String hash(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(value.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Device identifiers are sent as their hash. */
    public static String encode(String value) {
        return hash(value);
    }
}
