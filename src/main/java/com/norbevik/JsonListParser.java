/*
 * A shared singleton that maps a JSON array held under a given key to a typed ArrayList through
 * fastjson.
 */
package com.norbevik;

import com.alibaba.fastjson.JSON;
import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.calnodor.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonListParser {
    private static JsonListParser instance = new JsonListParser();

    public static JsonListParser getInstance() {
        return instance;
    }

    /**
     * Returns null for a null object or an empty key, and an empty list when the key holds no
     * array, so callers can tell bad input from no data.
     */
    public <T> ArrayList<T> parseArray(JSONObject dataObj, String key, Class<T> clz) {
        if (dataObj == null || StringUtil.isEmpty(key)) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();

        JSONArray arr = JsonUtils.optJSONArray(dataObj, key);
        if (arr != null) {
            final List<T> items = JSON.parseArray(arr.toString(), clz);
            if (items != null && items.size() > 0) {
                list.addAll(items);
            }
        }
        return list;
    }

    public JSONObject serialize(CommonBeanList list) {
        return null;
    }

}
