package com.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.data.CommonBean;

import java.io.File;

/**
 * Keeps the path of each finished cache file in SharedPreferences, under "<rid>-<quality>". An
 * entry whose file is gone counts as no cache.
 */
public class MediaCacheImpl implements MediaCache {
    private static final String PREFS = "MV_CACHE_FILES";

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(CommonBean bean, String quality) {
        return bean.mRid + "-" + quality;
    }

    private File file(CommonBean bean, String quality) {
        String path = bean == null ? null : prefs().getString(key(bean, quality), null);
        return path == null ? null : new File(path);
    }

    @Override
    public Uri getCacheUri(CommonBean bean, String quality) {
        File file = file(bean, quality);
        return file != null && file.exists() ? Uri.fromFile(file) : null;
    }

    @Override
    public boolean isCacheComplete(CommonBean bean, String quality) {
        File file = file(bean, quality);
        return file != null && file.exists();
    }

    @Override
    public void addCache(CommonBean bean, String quality, String path) {
        if (bean != null && path != null) {
            prefs().edit().putString(key(bean, quality), path).apply();
        }
    }

    @Override
    public void deleteCache(CommonBean bean, String quality) {
        File file = file(bean, quality);
        if (file != null) {
            file.delete();
            prefs().edit().remove(key(bean, quality)).apply();
        }
    }
}
