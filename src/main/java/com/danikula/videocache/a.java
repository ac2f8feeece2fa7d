/*
 * Keeps cached bytes in one in-memory array that grows with each append. Readers copy from it by
 * offset, and a flag records when the data is complete. Each append builds a new array and then
 * swaps the field to point at it.
 */
package com.danikula.videocache;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * Cache that keeps its data in memory.
 */
public class a implements c {

    private volatile byte[] a;
    private volatile boolean b;

    public a() {
        this(new byte[0]);
    }

    public a(byte[] data) {
        this.a = com.cacheutil.Checks.checkNotNull(data);
    }

    @Override
    public void a(byte[] newData, int length) throws ProxyCacheException {
        com.cacheutil.Checks.checkNotNull(a);
        com.cacheutil.Checks.checkArgument(length >= 0 && length <= newData.length);
        // Copies the held bytes into an array that is longer by length. For example, 10 held bytes
        // and a length of 4 give 14 slots, and the new bytes then fill positions 10 to 13.
        byte[] appendedData = Arrays.copyOf(a, a.length + length);
        System.arraycopy(newData, 0, appendedData, a.length, length);
        a = appendedData;
    }

    @Override
    public long available() throws ProxyCacheException {
        return a.length;
    }

    @Override
    public boolean b() {
        return b;
    }

    @Override
    public int c(byte[] buffer, long offset, int length) throws ProxyCacheException {
        // Returns -1 when the offset is at or past the stored length, so nothing is read.
        if (offset >= a.length) {
            return -1;
        }
        if (offset > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Too long offset for memory cache " + offset);
        }
        // Reads at most length bytes starting at offset. Fewer come back when the array ends
        // first.
        return new ByteArrayInputStream(a, (int) offset, a.length - (int) offset).read(buffer, 0, length);
    }

    @Override
    public void complete() {
        b=true;
    }

    @Override
    public void close() throws ProxyCacheException {
        // do nothing
    }
}
