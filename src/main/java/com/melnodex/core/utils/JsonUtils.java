/*
 * Reads typed values from a JSONObject without letting a missing key or a wrong type escape as an
 * exception. The opt methods return the caller's fallback, or null for arrays and objects, when
 * the object is null, the key is absent or the value cannot be read as that type. Most get methods
 * reject only a null object and otherwise reuse the opt form with a fixed fallback.
 */
package com.melnodex.core.utils;

import com.calnodor.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for reading values from a JSONObject, with fallback values.
 */
public class JsonUtils {

    /**
     * Apart from getInt's own lookup, this is the only place the get methods throw.
     */
    private static void requireObject(JSONObject json) throws JSONException {
        if (json == null)
            throw new JSONException("json is null");
    }

    public static boolean getBoolean(JSONObject json, String name) throws JSONException {
        requireObject(json);
        return optBoolean(json, name, false);
    }

    public static boolean optBoolean(JSONObject json, String name, boolean fallback) {
        try {
            if (json != null && json.has(name))
                return json.getBoolean(name);
        } catch (JSONException oops) {
        }
        return fallback;
    }


    public static double getDouble(JSONObject json, String name) throws JSONException {
        requireObject(json);
        // With -1 as the fallback, a stored -1 and a missing key give the same result; getLong
        // does the same.
        return optDouble(json, name, -1);
    }

    public static double optDouble(JSONObject json, String name, double fallback) {
        try {
            if (json != null && json.has(name))
                return json.getDouble(name);
        } catch (JSONException oops) {
        }
        return fallback;
    }

    /**
     * Unlike the other get methods, a missing or non-numeric key throws JSONException here instead
     * of falling back.
     */
    public static int getInt(JSONObject json, String name) throws JSONException {
        requireObject(json);
        return json.getInt(name);
    }

    /**
     * Catches any Exception, not only JSONException, as do the array and object readers below.
     */
    public static int optInt(JSONObject json, String name, int fallback) {
        try {
            if (json != null && json.has(name))
                return json.getInt(name);
        } catch (Exception oops) {
        }
        return fallback;
    }

    public static JSONArray optJSONArray(JSONObject json, String name) {
        try {
            if (json != null && json.has(name))
                return json.getJSONArray(name);
        } catch (Exception oops) {
        }
        return null;
    }

    public static JSONObject optJSONObject(JSONObject json, String name) {
        try {
            if (json != null && json.has(name))
                return json.getJSONObject(name);
        } catch (Exception oops) {
        }
        return null;
    }

    public static long getLong(JSONObject json, String name) throws JSONException {
        requireObject(json);
        return optLong(json, name, -1);
    }

    public static long optLong(JSONObject json, String name, long fallback) {
        try {
            if (json != null && json.has(name))
                return json.getLong(name);
        } catch (JSONException oops) {
        }
        return fallback;
    }

    public static String getString(JSONObject json, String name) throws JSONException {
        requireObject(json);
        return optString(json, name, "");
    }

    public static String optString(JSONObject json, String name, String fallback) {
        String value = fallback;
        try {
            if (json != null && json.has(name)) {
                value = json.getString(name);
                // An empty value is replaced by the fallback too, so getString returns "" for
                // empty as well as missing names.
                if (StringUtil.isEmpty(value))
                    value = fallback;
            }
        } catch (JSONException e) {
        }
        return value;
    }

}
