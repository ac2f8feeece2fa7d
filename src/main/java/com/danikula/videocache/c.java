package com.danikula.videocache;

/**
 * Cache storage that data is appended to and read from.
 */
public interface c {

    int c(byte[] buffer, long offset, int length) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    void complete() throws ProxyCacheException;

    boolean b();

    void a(byte[] data, int length) throws ProxyCacheException;

    long available() throws ProxyCacheException;

}
