package com.norbevik;

import com.translate.DataTranslater;
import com.translate.TranslateResult;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON answer: the whole object goes to the listeners, its "error" (absent: 0) and
 * "message" fields tell a failure apart. A body that is no JSON object fails with -1.
 */
public class JsonResponseParser implements DataTranslater<JSONObject> {
    private static JsonResponseParser instance = new JsonResponseParser();

    public static JsonResponseParser getInstance() {
        return instance;
    }

    @Override
    public TranslateResult<JSONObject> parse(byte[] data) {
        TranslateResult<JSONObject> result = new TranslateResult<>();
        JSONObject obj = toObject(data);
        if (obj == null) {
            result._error = -1;
            result._message = "数据解析错误";
            return result;
        }
        result._error = obj.optInt("error", 0);
        result._message = obj.optString("message", "");
        result._data = obj;
        return result;
    }

    @Override
    public JSONObject toObject(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public byte[] toBytes(JSONObject obj) {
        return obj == null ? null : obj.toString().getBytes(StandardCharsets.UTF_8);
    }
}
