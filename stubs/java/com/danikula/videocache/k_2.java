// Stand-in for the video-cache library (not served by any registry): the source that the proxy
// reads a url's bytes from, under the scrambled name that b.java implements.
package com.danikula.videocache;

public interface k_2 {

    /** Opens the source at offset. */
    void a(long offset) throws ProxyCacheException;

    /** The whole length of the source in bytes, or -1 when unknown. */
    long length() throws ProxyCacheException;

    /** Reads into buffer; returns the count read, or -1 at the end. */
    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
