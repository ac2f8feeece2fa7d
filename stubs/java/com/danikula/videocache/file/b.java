// Stand-in for the video-cache library (not served by any registry): the cache of one url in a
// file, under the scrambled name that com/danikula/videocache/g.java uses. Bytes are appended to
// "<name>.download"; complete() renames it to <name>, the finished cache file.
package com.danikula.videocache.file;

import com.danikula.videocache.ProxyCacheException;
import com.danikula.videocache.c;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class b implements c {

    /** The suffix of an unfinished cache file. */
    public static final String PARTIAL_SUFFIX = ".download";

    /** The finished cache file. */
    public final File completeFile;
    private final a diskUsage;
    private File file;
    private RandomAccessFile data;

    public b(File completeFile, a diskUsage) throws ProxyCacheException {
        this.completeFile = completeFile;
        this.diskUsage = diskUsage;
        File dir = completeFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        boolean completed = completeFile.exists();
        file = completed ? completeFile : new File(dir, completeFile.getName() + PARTIAL_SUFFIX);
        data = open(completed ? "r" : "rw");
    }

    private RandomAccessFile open(String mode) throws ProxyCacheException {
        try {
            return new RandomAccessFile(file, mode);
        } catch (IOException e) {
            throw new ProxyCacheException("Cannot open cache file " + file, e);
        }
    }

    @Override
    public synchronized int c(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            if (offset >= data.length()) {
                return -1;
            }
            data.seek(offset);
            return data.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Cannot read cache file " + file, e);
        }
    }

    @Override
    public synchronized void a(byte[] newData, int length) throws ProxyCacheException {
        if (b()) {
            throw new ProxyCacheException("Cache file " + file + " is complete");
        }
        try {
            data.seek(data.length());
            data.write(newData, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Cannot write cache file " + file, e);
        }
    }

    @Override
    public synchronized long available() throws ProxyCacheException {
        try {
            return data.length();
        } catch (IOException e) {
            throw new ProxyCacheException("Cannot read cache file " + file, e);
        }
    }

    @Override
    public synchronized boolean b() {
        return file.equals(completeFile);
    }

    @Override
    public synchronized void complete() throws ProxyCacheException {
        if (b()) {
            return;
        }
        close();
        if (!file.renameTo(completeFile)) {
            throw new ProxyCacheException("Cannot rename " + file + " to " + completeFile);
        }
        file = completeFile;
        data = open("r");
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            data.close();
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new ProxyCacheException("Cannot close cache file " + file, e);
        }
    }
}
