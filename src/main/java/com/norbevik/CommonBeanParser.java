/*
 * Builds CommonBeanList and typed lists from JSON responses through a shared singleton. For object
 * input, ListJsonHelper builds each bean with another parser; every bean is then tagged with the
 * caller's frPath, and the list gets its paging and area fields. For array input, beans are built
 * field by field instead.
 */
package com.norbevik;

import com.alibaba.fastjson.JSON;
import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.calnodor.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonBeanParser {

    private static CommonBeanParser instance = new CommonBeanParser();

    public static CommonBeanParser getInstance() {
        return instance;
    }

    public CommonBeanList parseList(JSONObject jobj, String frPath) {
        return parseListByKey(jobj, "list", frPath);
    }

    /**
     * Returns null only for a null object. A missing or non-array key gives an empty list, because
     * ListJsonHelper returns an empty list in that case.
     */
    public CommonBeanList parseListByKey(JSONObject jobj, String key, String frPath) {
        if (jobj == null) {
            return null;
        }
        CommonBeanList list = new CommonBeanList();
        final List<CommonBean> beans = ListJsonHelper.parseObjectArray(jobj, key,
                com.melnodex.opreatv.data.parser.CommonBeanParser.getInstance());
        if (beans != null) {
            list.addAll(beans);
        }

        Iterator<CommonBean> it = list.iterator();
        while (it.hasNext()) {
            CommonBean bean = it.next();
            bean.mFrPath = frPath;
        }
        // Only hasmore == 1 means more pages; an absent field or any other value means none.
        int hasMore = JsonUtils.optInt(jobj, "hasmore", 0);
        list.setHasMore(hasMore == 1);
        list.setArea(JsonUtils.optString(jobj, "area", ""));
        return list;
    }


    /**
     * Returns null for a null object or an empty key. Otherwise it returns a list, empty when the
     * key holds no array; fastjson maps the items after the array is turned back into text.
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

    public CommonBeanList parseList(JSONArray jarray, String frPath) {
        if (jarray == null) {
            return null;
        }
        CommonBeanList list = new CommonBeanList();
        int l = jarray.length();
        // An entry that is not a JSON object is logged and skipped, so the list can be shorter
        // than the array. Missing fields fall back to the defaults given, such as id -1.
        for (int i = 0; i < l; i++) {
            try {
                JSONObject jobj = jarray.getJSONObject(i);
                CommonBean b = new CommonBean();
                b.mName = JsonUtils.optString(jobj, "name", "");
                b.mRid = JsonUtils.optInt(jobj, "id", -1);
                b.mType = JsonUtils.optString(jobj, "type", "page_video_list");
                b.mImgUrl = JsonUtils.optString(jobj, "pic", "");
                b.mDUrl = JsonUtils.optString(jobj, "ddurl", "");
                list.add(b);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public JSONObject serialize(CommonBeanList list) {
        return null;
    }

}
