/*
 * Wraps Gson conversions between JSON text and beans, lists and maps. Every method catches any
 * exception, logs it under TAG and returns null instead of throwing, so callers must handle a null
 * result. Most methods share the static gson. fromJsonList builds its own Gson and walks the array
 * element by element.
 */
package com.melnodex.opreatv.utils;

import android.support.annotation.Nullable;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;
import com.log.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    private static final String TAG = "c";

    /**
     * A shared instance that is reused across calls. Each method checks it for null before use.
     */
    private static Gson gson = new Gson();

    private JsonUtils() {
    }

    @Nullable
    public static <T> T fromJson(String jsonObject, Class<T> classOfT) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(jsonObject, classOfT);
            }
        } catch (Exception e) {
            Logger.error(TAG, "jsonToBean: " + e.getMessage());
        }
        return t;
    }

    @Nullable
    public static <T> List<T> fromJsonList(String json, Class<T> clz) {
        List<T> list = null;
        try {
            Gson c = new Gson();
            list = new ArrayList<>();
            // The top-level JSON must be an array. Any other shape throws inside the try and ends
            // in a null result. Each element is converted separately into clz.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                T ent = c.fromJson(element, clz);
                list.add(ent);
            }
        } catch (Exception e) {
            Logger.error(TAG, "jsonToList: " + e.getMessage());
            // If one element fails to convert, the whole partially built list is discarded rather
            // than returned.
            return null;
        }
        return list;
    }

    @Nullable
    public static <T> List<Map<String, T>> jsonToListMaps(String jsonObject) {
        List<Map<String, T>> listMaps = null;
        try {
            if (gson != null) {
                // T is a type variable here, so Gson treats it as Object. Values come back as
                // Gson's default types, such as Double for numbers and nested maps for objects,
                // not as instances of T.
                listMaps = gson.fromJson(jsonObject, new TypeToken<List<Map<String, T>>>() {
                }.getType());
            }
        } catch (Exception e) {
            Logger.error(TAG, "GsonToListMaps: " + e.getMessage());
        }

        return listMaps;
    }

    @Nullable
    public static <T> Map<String, T> jsonToMap(String jsonObject) {
        Map<String, T> Maps = null;
        try {
            if (gson != null) {
                Maps = gson.fromJson(jsonObject, new TypeToken<Map<String, T>>() {
                }.getType());
            }
        } catch (Exception e) {
            Logger.error(TAG, "GsonToMaps: " + e.getMessage());
        }

        return Maps;
    }


    @Nullable
    public static Map<Integer, List<Integer>> jsonToIntListMap(String jsonObject) {
        Map<Integer, List<Integer>> Maps = null;
        try {
            if (gson != null) {
                // Object keys are parsed into Integer, so {"1":[2,3]} becomes {1=[2, 3]}. A
                // non-numeric key throws and the method returns null.
                Maps = gson.fromJson(jsonObject, new TypeToken<Map<Integer, List<Integer>>>() {
                }.getType());
            }
        } catch (Exception e) {
            Logger.error(TAG, "GsonToMaps: " + e.getMessage());
        }

        return Maps;
    }


    @Nullable
    public static String toJson(Object jsonObject) {
        String jsonString = null;
        try {
            if (gson != null) {
                // Gson serialises a null argument as the text "null", so a null result here means
                // only that an exception was caught.
                jsonString = gson.toJson(jsonObject);
            }
        } catch (Exception e) {
            Logger.error(TAG, "toJsonString: " + e.getMessage());
        }

        return jsonString;
    }
}
