package com.cleanup;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Releases app-wide caches when the background player service ends (DuoService): the image
 * loader's memory cache. Running it twice is harmless.
 */
public class ResourceCleaner {

    public static ResourceCleaner from(Context context) {
        return new ResourceCleaner();
    }

    public void clear() {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
        }
    }
}
