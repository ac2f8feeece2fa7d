// Stand-in for the video-cache library (not served by any registry): what the proxy has learnt of
// each url (its length), under the name that com/danikula/videocache/d.java uses.
package com.source;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SourceCache {

    private final Map<String, Long> lengths = new ConcurrentHashMap<>();

    /** The length last seen for url, or -1. */
    public long getLength(String url) {
        Long length = lengths.get(url);
        return length == null ? -1 : length;
    }

    public void putLength(String url, long length) {
        if (length >= 0) {
            lengths.put(url, length);
        }
    }
}
