package com.download;

/**
 * One transfer of a media file: bytes in, out of how many, and the quality it is of.
 */
public class DownloadTask {
    public long downloadedSize;
    public long totalSize;
    public String quality;

    @Override
    public String toString() {
        return "DownloadTask{" + downloadedSize + "/" + totalSize + ", " + quality + "}";
    }
}
