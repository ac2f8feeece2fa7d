/*
 * Builds a RepertoryBean from JSON: an id, a name and two bean lists under the excerpts and full
 * keys. The singleton is created at class load.
 */
package com.melnodex.opreatv.data.parser;

import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.data.bean.RepertoryBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.norbevik.CommonBeanParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RepertoryBeanParser implements Parser<RepertoryBean> {
    private static RepertoryBeanParser instance = new RepertoryBeanParser();

    public static RepertoryBeanParser getInstance() {
        return instance;
    }

    public RepertoryBean parse(JSONObject item) throws JSONException {
        if (item == null)
            return null;
        RepertoryBean bean=new RepertoryBean();
        // A missing repertoryid reads as 0 and a missing name as an empty string.
        bean.setRepertoryid(JsonUtils.optInt(item,"repertoryid",0));
        bean.setName(JsonUtils.optString(item,"name",""));
        // Both lists go through the same list parser with an empty parent name.
        CommonBeanList excerpts= CommonBeanParser.getInstance().parseListByKey(item, "excerpts", "");
        CommonBeanList full=  CommonBeanParser.getInstance().parseListByKey(item, "full", "");
        bean.setExcerpts(excerpts);
        bean.setFull(full);
        return bean;
    }

    public JSONObject serialize(RepertoryBean obj) {
        return null;
    }
}
