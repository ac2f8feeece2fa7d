/*
 * Converts between JSON arrays and lists using a Parser that maps one JSONObject to one item and
 * back. Reading skips bad input: a missing array yields an empty list, and entries that throw,
 * parse to null or are rejected by the optional filter are dropped. Writing wraps the serialized
 * items in an object under "list".
 */
package com.norbevik;

import com.melnodex.opreatv.data.parser.Parser;
import com.filter.ItemFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListJsonHelper {
    public static <T, V extends Parser<T>> List<T> parseArray(JSONArray jsonArray, V parser, ItemFilter<T> filter) {
        List<T> list = new ArrayList<>();
        if (jsonArray != null) {
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // A JSONException from a non-object entry is swallowed and only that entry is
                // skipped; a null filter accepts every item.
                try {
                    final JSONObject obj = jsonArray.getJSONObject(i);
                    final T t = parser.parse(obj);
                    if (t != null) {
                        if (filter == null || filter.accept(t)) {
                            list.add(t);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        return list;
    }

    public static <T, V extends Parser<T>> List<T> parseObjectArray(JSONObject jsonObj, String key, V parser) {
        return parseObjectArrayWithFilter(jsonObj, key, parser, null);
    }

    public static <T, V extends Parser<T>> List<T> parseObjectArrayWithFilter(JSONObject jsonObj, String key, V parser, ItemFilter<T> filter) {
        JSONArray jsonArray = null;
        try {
            // A missing key or a non-array value leaves jsonArray null, which gives an empty list;
            // jsonObj itself must not be null.
            jsonArray = jsonObj.getJSONArray(key);
        } catch (JSONException e) {
        }
        return parseArray(jsonArray, parser, filter);
    }

    public static <T, V extends Parser<T>> JSONObject serializeList(List<T> list, V parser) {
        JSONArray array = new JSONArray();
        for (T t : list) {
            JSONObject obj = parser.serialize(t);
            // Items that serialize to null are left out of the array.
            if (obj != null) {
                array.put(obj);
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
