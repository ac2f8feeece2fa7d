package com.nornezo.jni;

import android.content.Context;

public class JniUtil {
    static {
        try {
            System.loadLibrary("hlwjni");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void tryLoadLibrary() throws Exception, UnsatisfiedLinkError {
        System.loadLibrary("hlw");
    }

    public static int version = 2021;

    public static native String sm4Encrypt(String key, String str);

    public static native byte[] upmEncrypt(byte[] input, String metaData);

    public static native String hmac(String key, String input);

    public static native String msgDigest(String input);

    public static native String msgDigestSha(String input);

    public static native String readConfig(String configName);

    public static native String sm4Decrypt(String key, String input);

    public static native String upmDecrypt(byte[] input, String metaData);

    public static native String decrypt(Context context, int textLen, String text);

    public static native String fetchCdnUrl(Context context,
                                            String tvId, String userKey,
                                            long timeStamp, String airTest);

    public static native String sm3(String str);
}
