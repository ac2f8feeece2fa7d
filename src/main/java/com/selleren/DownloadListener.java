/*
 * Callbacks through which downloadFile reports the total size, byte progress, completion and
 * errors.
 */
package com.selleren;

public interface DownloadListener {

    void onDownloadError(int i);

    void onDownloadFinish();

    void onDownloadProgress(long i);

    void onDownloadStart();

    void setTotalSize(long l);
}
