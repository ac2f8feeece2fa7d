package com.ellerel.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one UPM call, in the order they were put; UpmImpl writes them as the JSON
 * body.
 */
public class RequestParams {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public RequestParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }
}
