/*
 * Converts between JSON text and objects with fastjson, logging any failure and returning null
 * instead of throwing; a null input string returns null without parsing.
 */
package com.melnodex.opreatv.helper;

import com.alibaba.fastjson.JSON;
import com.log.Logger;

public class JsonUtils {

	private static final String TAG = "f";

	public static <T> T parseJson(String jsonValue, Class<T> c) {
		if (jsonValue == null) {
			return null;
		}
		try {
			return JSON.parseObject(jsonValue, c);
		} catch (Exception e) {
			Logger.error(TAG, "jsonToBean: " + e.getMessage());
			return (T) null;
		}
	}

	public static String toJsonString(Object obj) {
	    String jsonValue = null;
		try {
			jsonValue = JSON.toJSONString(obj);
		} catch (Exception e) {
			Logger.error(TAG, "toJsonString: " + e.getMessage());
		}
		return jsonValue;
	}

}
