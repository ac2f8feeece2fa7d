package com.download;

/**
 * Told of a media file's transfer (MVCacheMgrImpl, of what the cache proxy fetches).
 */
public interface DownloadListener {

    public void onDownloadStarted(DownloadTask task);

    public void onDownloadProgress(DownloadTask task, int progress);

    public void onDownloadResumed(DownloadTask task, long oldFileSize);

    public void onDownloadFinished(DownloadTask task);

    public void onDownloadFailed(DownloadTask task, Exception ex);

    public void onDownloadCancelled(DownloadTask task);

}
