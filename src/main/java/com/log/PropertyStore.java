/*
 * A string key-value store with single, bulk and clear operations and a Map view.
 */
package com.log;

import java.util.Map;

public interface PropertyStore {

    public String get(final String key);

    public void put(final String key, final String value);

    public void putAll(final Map<String,String> map);

    public void remove(final String key);

    public void clear();


    public Map<String, String> asMap();
}
