package com.media;

import android.net.Uri;

import com.melnodex.opreatv.data.CommonBean;

/**
 * The finished cache files of videos, one per item and quality.
 */
public interface MediaCache {
    /** The cached file of bean in quality, or null. */
    Uri getCacheUri(CommonBean bean, String quality);

    boolean isCacheComplete(CommonBean bean, String quality);

    void addCache(CommonBean bean, String quality, String path);

    void deleteCache(CommonBean bean, String quality);
}
