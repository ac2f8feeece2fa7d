/*
 * Supplies extra request headers, as name-value pairs, for a given URL.
 */
package com.selrelio;

import java.util.Map;

public interface HeaderSource {
    Map<String, String> getHeaders(String url);
}
