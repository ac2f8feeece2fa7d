package com.cache;

import com.melnodex.opreatv.data.CommonBean;

/**
 * Plays a video while caching it (CacheProvider.getMvCacheManager). quality names the file kind,
 * e.g. "MP4" or "MP4L".
 */
public interface MediaCacheManager {
    void preparePlay(CommonBean bean, String quality);

    boolean isPlayable();

    boolean requestCache(CommonBean bean, String quality);

    void startRequest(CommonBean bean, String quality);

    boolean cancelRequest(CommonBean bean, String quality);

    boolean markRequested(CommonBean bean);

    boolean continueRequestPlayUrl(CommonBean bean, String quality, long position);

    boolean canRequestCache();

    boolean isRequesting();

    boolean isCaching();

    void stopCaching();

    boolean isLocalFileComplete();

    boolean hasCacheFile(CommonBean bean, String quality);

    boolean hasAnyCacheFile(CommonBean bean);

    String getCacheFilePath(CommonBean bean, String quality);

    void deleteBadCacheFile(CommonBean bean, String quality);

    void clearCacheFiles();

    void autoClearOldCacheFiles();

    void release();
}
