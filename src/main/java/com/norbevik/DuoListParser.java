/*
 * Turns a paged JSON response into a DuoList through a shared singleton. fastjson maps the "list"
 * array to the given class, and the hasmore and curpage fields set the paging state.
 */
package com.norbevik;

import com.alibaba.fastjson.JSON;
import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.data.list.DuoList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuoListParser {
    private static DuoListParser instance = new DuoListParser();

    public static DuoListParser getInstance() {
        return instance;
    }

    public <T> DuoList<T> parseDuoList(JSONObject jobj, Class<T> t) {
        if (jobj == null) {
            return null;
        }
        DuoList<T> list = new DuoList<>();
        JSONArray array = JsonUtils.optJSONArray(jobj, "list");
        if (array != null) {
            final List<T> items = JSON.parseArray(array.toString(), t);
            if (items != null && items.size() > 0) {
                list.addAll(items);
            }
        }
        // hasmore must be exactly 1 to mean more pages; curpage defaults to 0 when absent.
        int hasMore = JsonUtils.optInt(jobj, "hasmore", 0);
        list.setHasMore(hasMore == 1);
        list.setCurPage(JsonUtils.optInt(jobj, "curpage", 0));
        return list;
    }

    public JSONObject serialize(DuoList list) {
        return null;
    }

}
