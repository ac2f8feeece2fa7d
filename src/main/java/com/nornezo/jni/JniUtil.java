package com.nornezo.jni;

import android.content.Context;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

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

    /**
     * The SM3 hash of the text's UTF-8 bytes as lower-case hex (the partner server's x-sign).
     */
    public static String sm3(String str) {
        byte[] input = str.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(input, 0, input.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return Hex.toHexString(hash);
    }
}
