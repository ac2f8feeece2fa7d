package com.melnodex.opreatv.media.mvcache.proxy.model;

/**
 * A player's request as RequestParser read it: the request text to send upstream, whether it is a
 * HEAD request, the first byte asked for and the file's size when known (0 otherwise).
 */
public class RequestInfo {
    public boolean headRequest;
    public String requestString;
    public long fileSize;
    public long rangeStart;

    public void updateFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
