package com.norbevik;

import com.translate.DataTranslater;
import com.translate.TranslateResult;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Hands the whole body on as text; a JSON object's "error" and "message" fields tell a failure
 * apart, as in JsonResponseParser.
 */
public class StringResponseParser implements DataTranslater<String> {
    private static StringResponseParser instance = new StringResponseParser();

    public static StringResponseParser getInstance() {
        return instance;
    }

    @Override
    public TranslateResult<String> parse(byte[] data) {
        TranslateResult<String> result = new TranslateResult<>();
        result._data = toObject(data);
        JSONObject obj = JsonResponseParser.getInstance().toObject(data);
        if (obj != null) {
            result._error = obj.optInt("error", 0);
            result._message = obj.optString("message", "");
        }
        return result;
    }

    @Override
    public String toObject(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] toBytes(String obj) {
        return obj == null ? null : obj.getBytes(StandardCharsets.UTF_8);
    }
}
