/*
 * Serves a fixed byte array as a source. a(offset) opens a fresh stream over the array and skips
 * to offset, and read fills the buffer from there. read needs a(offset) to have run first, because
 * the stream is only created there.
 */
package com.danikula.videocache;

import java.io.ByteArrayInputStream;

public class b implements k_2 {
    private final byte[] a;

    private ByteArrayInputStream b;

    public b(byte[] data) {
        this.a = data;
    }

    @Override
    public void a(long offset) throws ProxyCacheException {
        b = new ByteArrayInputStream(a);
        b.skip(offset);
    }

    @Override
    public void close() throws ProxyCacheException {
        // do nothing
    }

    @Override
    public long length() throws ProxyCacheException {
        return a.length;
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        return b.read(buffer, 0, buffer.length);
    }
}
