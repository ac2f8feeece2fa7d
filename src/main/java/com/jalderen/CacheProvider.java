/*
 * Hands out one MediaCache and one MediaCacheManager. Each is created on first request and kept in
 * a static field, so later calls return the same instance.
 */
package com.jalderen;

import com.cache.MediaCacheManager;
import com.media.MediaCache;
import com.media.MediaCacheImpl;
import com.melnodex.opreatv.media.mvcache.MVCacheMgrImpl;

public final class CacheProvider {

    private static MediaCache mediaCache;
    private static MediaCacheManager mvCacheManager;

    public static MediaCache getMediaCache() {
        // Creation happens on whichever thread first calls the getter.
        if (mediaCache == null) {
            mediaCache = new MediaCacheImpl();
        }
        return mediaCache;
    }

    public static MediaCacheManager getMvCacheManager() {

        if (mvCacheManager == null) {
            mvCacheManager = new MVCacheMgrImpl();
        }
        return mvCacheManager;
    }
}
