/*
 * Creates a new DuoHttpRequest on every call, paired with the parser from
 * JsonResponseParser.getInstance() or StringResponseParser.getInstance(), so the response is typed
 * as JSONObject or String.
 */
package com.rentarex;

import com.melnodex.opreatv.network.DuoHttpRequest;
import com.norbevik.JsonResponseParser;
import com.norbevik.StringResponseParser;

import org.json.JSONObject;

public class RequestFactory {
  public static DuoHttpRequest<JSONObject, JsonResponseParser> newJsonRequest() {
    return new DuoHttpRequest<>(JsonResponseParser.getInstance());
  }

  public static DuoHttpRequest<String, StringResponseParser> newStringRequest() {
    return new DuoHttpRequest<>(StringResponseParser.getInstance());
  }
}
