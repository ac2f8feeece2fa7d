// Stand-in for the video-cache library (not served by any registry): answers one player request
// for a url, under the scrambled name that com/danikula/videocache/g.java uses. A finished cache
// file is served from disk. Otherwise the cached part is served first and the rest is fetched from
// the origin, written to the cache and to the player at once; the cache is completed when the
// origin's last byte is in. A request beyond the cached part is passed through uncached.
package com.danikula.videocache;

import com.cacheutil.ProgressSource;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

final class f {

    private final h source;
    private final com.danikula.videocache.file.b cache;
    private volatile ProgressSource listener;
    private volatile boolean stopped;
    private int lastPercent = -1;

    f(h source, com.danikula.videocache.file.b cache) {
        this.source = source;
        this.cache = cache;
    }

    /** Sets the listener of the cache progress (null for none). */
    void t(ProgressSource listener) {
        this.listener = listener;
    }

    void s(e request, Socket socket) throws ProxyCacheException, IOException {
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        byte[] buffer = new byte[8192];
        long offset = request.rangeOffset;
        if (cache.b()) {
            long total = cache.available();
            writeHeader(out, request, offset, total, null);
            copyCache(out, buffer, offset, total);
            onProgress(total, total);
            out.flush();
            return;
        }
        long cached = cache.available();
        boolean caching = offset <= cached;
        source.a(caching ? cached : offset);
        long total = source.length();
        writeHeader(out, request, offset, total, source.getMime());
        if (caching) {
            copyCache(out, buffer, offset, cached);
        }
        int count;
        while (!stopped && (count = source.read(buffer)) != -1) {
            if (caching) {
                cache.a(buffer, count);
                onProgress(cache.available(), total);
            }
            out.write(buffer, 0, count);
        }
        out.flush();
        if (caching && !stopped && (total < 0 || cache.available() == total)) {
            cache.complete();
            onProgress(1, 1);
        }
    }

    private void copyCache(OutputStream out, byte[] buffer, long from, long to)
            throws ProxyCacheException, IOException {
        long position = from;
        while (!stopped && position < to) {
            int count = cache.c(buffer, position, (int) Math.min(buffer.length, to - position));
            if (count <= 0) {
                break;
            }
            out.write(buffer, 0, count);
            position += count;
        }
    }

    private static void writeHeader(OutputStream out, e request, long offset, long total, String mime)
            throws IOException {
        StringBuilder header = new StringBuilder(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        header.append("Accept-Ranges: bytes\r\n");
        if (total >= 0) {
            header.append("Content-Length: ").append(Math.max(0, total - offset)).append("\r\n");
            if (request.partial) {
                header.append("Content-Range: bytes ").append(offset).append('-').append(total - 1)
                        .append('/').append(total).append("\r\n");
            }
        }
        if (mime != null) {
            header.append("Content-Type: ").append(mime).append("\r\n");
        }
        header.append("Connection: close\r\n\r\n");
        out.write(header.toString().getBytes("UTF-8"));
    }

    private void onProgress(long available, long total) {
        ProgressSource l = listener;
        int percent = total > 0 ? (int) (available * 100 / total) : 0;
        if (l != null && percent != lastPercent) {
            lastPercent = percent;
            l.onProgress(cache.completeFile, source.url, percent);
        }
    }

    /** Stops the transfer and closes the source and the cache. */
    void m() {
        stopped = true;
        source.close();
        try {
            cache.close();
        } catch (ProxyCacheException e) {
            // already closed
        }
    }
}
