package com.proxy;

import android.net.Uri;

import com.melnodex.opreatv.data.CommonBean;

import java.io.File;

/**
 * The cache file behind HttpGetProxy: what the proxy reads from the remote host is written here,
 * and a partial file is sent to the player before the rest is fetched.
 */
public interface ProxyCallback {
    /** Appends data (the bytes of the file from startPos on). */
    void appendData(CommonBean bean, byte[] data, int size, long startPos);

    /** Starts the cache file of a file of totalSize bytes, with its first data from downloaded on. */
    void createCacheFile(CommonBean bean, byte[] data, long totalSize, long downloaded);

    File getCacheFile(CommonBean bean);

    boolean hasUnfinishedCache(CommonBean bean);

    /** Appending goes on from startPos, after the cached part was sent to the player. */
    void loadCache(CommonBean bean, int startPos, long totalSize);

    void saveFinishedCache(CommonBean bean);

    void saveUnfinishedCache(CommonBean bean);

    void stop();

    void destroy();

    void reset(boolean deleteFiles);

    /** The unfinished cache file of the current item, or null. */
    Uri getCacheUri();

    /** The url to play the current item online. */
    Uri getPlayUri();

    void setSource(CommonBean bean, String quality);

    /** The finished cache file's path, or null. */
    String getSavePath();
}
