// Stand-in for the video-cache library (not served by any registry): reads a url from its origin
// over HTTP, under the scrambled name that com/danikula/videocache/g.java uses.
package com.danikula.videocache;

import com.selrelio.HeaderSource;
import com.source.SourceCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class h implements k_2 {

    final String url;
    private final SourceCache sourceCache;
    private final HeaderSource headerSource;
    private HttpURLConnection connection;
    private InputStream input;
    private long length = -1;
    private String mime;

    public h(String url, SourceCache sourceCache, HeaderSource headerSource) {
        this.url = url;
        this.sourceCache = sourceCache;
        this.headerSource = headerSource;
    }

    @Override
    public void a(long offset) throws ProxyCacheException {
        close();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headerSource != null) {
                for (Map.Entry<String, String> header : headerSource.getHeaders(url).entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new ProxyCacheException("Origin answered " + code + " for " + url);
            }
            input = connection.getInputStream();
            long contentLength = connection.getContentLengthLong();
            mime = connection.getContentType();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                length = contentLength < 0 ? -1 : offset + contentLength;
            } else {
                // The origin ignored the range and sends the whole body: skip to offset.
                length = contentLength;
                for (long left = offset; left > 0; ) {
                    long skipped = input.skip(left);
                    if (skipped <= 0) {
                        throw new ProxyCacheException("Cannot skip to " + offset + " in " + url);
                    }
                    left -= skipped;
                }
            }
            sourceCache.putLength(url, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Cannot open " + url, e);
        }
    }

    @Override
    public long length() {
        return length >= 0 ? length : sourceCache.getLength(url);
    }

    /** The content type that the origin sent, or null. */
    public String getMime() {
        return mime;
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        if (input == null) {
            throw new ProxyCacheException("Source " + url + " is not open");
        }
        try {
            return input.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException("Cannot read " + url, e);
        }
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
            input = null;
        }
    }
}
