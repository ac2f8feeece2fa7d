package com.progress;

/**
 * Upload progress: bytes written so far of the total, done once all are written.
 */
public interface ProgressListener {
    void onProgress(long written, long total, boolean done);
}
