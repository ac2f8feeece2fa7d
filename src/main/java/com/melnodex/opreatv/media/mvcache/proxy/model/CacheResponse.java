package com.melnodex.opreatv.media.mvcache.proxy.model;

/**
 * The start of an upstream response: its header (up to the blank line), the body bytes read with
 * it, the whole file's size, the body's Content-Length and the file position of the next byte.
 */
public class CacheResponse {
    public byte[] header;
    public byte[] body;
    public long fileSize;
    public long contentLength;
    public long currentPosition;
}
