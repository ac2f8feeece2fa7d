package com.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's home folders: on external storage where there is one, and in internal storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The app's folder on external storage, or its internal one when there is no external one. */
    public static String getHomeDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : getInternalHomeDir(context);
    }

    public static String getInternalHomeDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getExternalSdRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
