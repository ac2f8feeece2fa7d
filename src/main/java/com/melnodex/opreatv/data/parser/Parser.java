/*
 * Converts between JSON objects and T in both directions.
 */
package com.melnodex.opreatv.data.parser;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T> {

	public T parse(JSONObject request) throws JSONException;

	public JSONObject serialize(T obj);
}
