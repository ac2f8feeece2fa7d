package com.selrelio;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of {@link HeaderSource} that is empty.
 */
public class EmptyHeaderSource implements HeaderSource {
    @Override
    public Map<String, String> getHeaders(String url) {
        // A new map on each call, so callers may add entries without affecting later calls. url is
        // ignored and may be null.
        return new HashMap<>();
    }
}
