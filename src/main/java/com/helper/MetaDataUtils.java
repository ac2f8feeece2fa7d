package com.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data from the manifest.
 */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    /** The value under the key as text, or null when it is not there. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
