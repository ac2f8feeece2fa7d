package com.nornezo.log_service_base.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log record: its fields in the order they were put.
 */
public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, String> GetContent() {
        return content;
    }
}
