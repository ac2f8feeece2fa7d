/*
 * Loads the url_encode native library when the class is first used and exposes three native string
 * transforms backed by it. isLibLoaded reports whether loading succeeded, and the native methods
 * throw UnsatisfiedLinkError if the library did not load.
 */
package com.melnodex.oldboy.utils;

import com.log.Logger;

public class NativeDES {
    private static boolean libLoaded = false;
    private static String TAG = "NativeDES";
    public static boolean isLibLoaded() {
        return libLoaded;
    }

    static {
        try {
            System.loadLibrary("url_encode");
            libLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            libLoaded = false;
        }
        Logger.info(TAG, "load url_encode lib, res:" + libLoaded);
    }

    public native String Encrypt(String para);

    public native String EncryptByteArray(byte[] byteArray);

    public native String Decrypt(String para);
}
