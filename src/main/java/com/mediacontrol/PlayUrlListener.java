package com.mediacontrol;

import android.net.Uri;

import com.control.BaseControl;

/**
 * The observers of MessageID.OBSERVER_MVCACHE: told which uri to play for an item (rid), by
 * VideoCacheManager and MVCacheMgrImpl. Observers that don't follow the caching itself keep the
 * default of the cache events.
 */
public interface PlayUrlListener extends BaseControl {

    /** A uri through the cache proxy, or the remote one; cached: the cache file is complete. */
    void onCacheUri(int rid, Uri uri, boolean cached);

    /** A file on this device. */
    void onLocalUri(int rid, Uri uri);

    /** No uri: code 3 when there is no network, 1 when the url is empty. */
    void onError(int rid, int code);

    /** A play url for the current request. */
    void onPlayUrlReady(Uri uri);

    default void onCacheStarted() {
    }

    default void onCacheProgress(int percent) {
    }

    default void onCacheResumed(long cachedSize) {
    }

    default void onCacheFinished(String path) {
    }

    default void onCacheError(int code) {
    }

    default void onProxyInfoChanged(boolean useProxy) {
    }
}
