/*
 * Reaches the class com.nornezo.http.CertImpl only by name through ReflectHelper, so this code has
 * no compile-time dependency on it. Both methods build a fresh instance with its no-argument
 * constructor and call one no-argument method on it. On failure they fall back quietly:
 * getCurrentTimeMillis to the system clock, ignoreSSL to logging an error.
 */
package com.nornezo.stshelper.check;

import com.nornezo.stshelper.utils.STSLog;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import sts.network.ReflectHelper;

public class SSLUtils {
    /**
     * Gates both reflective lookups; when false, getCurrentTimeMillis returns the system clock and
     * ignoreSSL makes no lookup.
     */
    public static boolean containsClass = true;

    static {
        try {
            STSLog.logInfo("ContainsClass");
            containsClass = true;
        } catch (Exception e) {
            e.printStackTrace();
            STSLog.logError("not ContainsClass");
            containsClass = false;
        }
    }

    /**
     * Expects getTimeInMs to return a Long. A null result fails on unboxing and is caught like a
     * missing class or method, so the system clock is returned instead.
     */
    public static long getCurrentTimeMillis() {
        if (containsClass) {
            try {
                Object obj = ReflectHelper.forName("com.nornezo.http.CertImpl").constructor(new Class[0]).newInstance();
                Class<?> clazz = obj.getClass();
                ReflectHelper clsParam = new ReflectHelper();
                clsParam.clazz = clazz;
                clsParam.target = clsParam.unwrap(obj);
                return (Long) clsParam.method("getTimeInMs", new Class[0]).invoke(new Object[0]);
            } catch (ReflectHelper.ReflectException e) {
                STSLog.logError("getDogTime error!");
                e.printStackTrace();
            } catch (Exception e) {
                STSLog.logError("getDogTime error2!");
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * 忽略https证书校验
     *
     * @param builder
     */
    public static void ignoreSSL(OkHttpClient.Builder builder) {
        // A null builder skips the lookup and returns without logging. On success the early return
        // skips the error log below, which runs only after a caught exception.
        try {
            STSLog.logInfo("ig start! mIsContainsClass = " + containsClass);
            if (containsClass) {
                if (builder != null) {
                    Object obj = ReflectHelper.forName("com.nornezo.http.CertImpl").constructor(new Class[0]).newInstance();
                    Class<?> clazz = obj.getClass();
                    ReflectHelper clsParam = new ReflectHelper();
                    clsParam.clazz = clazz;
                    clsParam.target = clsParam.unwrap(obj);
                    SSLSocketFactory factory = (SSLSocketFactory) clsParam.method("getCertImpl", new Class[0]).invoke(new Object[0]);
                    builder.sslSocketFactory(factory);
                }
            }
            return;
        } catch (ReflectHelper.ReflectException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        STSLog.logError("invoke error!");
    }
}
