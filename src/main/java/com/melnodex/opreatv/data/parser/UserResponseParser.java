/*
 * Turns a JSON response body into a BaseResponse wrapping a UserBean, using Gson.
 */
package com.melnodex.opreatv.data.parser;

import android.text.TextUtils;

import com.melnodex.opreatv.data.bean.BaseResponse;
import com.melnodex.opreatv.data.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class UserResponseParser {
    private static  UserResponseParser instance= new UserResponseParser();
    private UserResponseParser() {
    }

    public static UserResponseParser getInstance() {
        return instance;
    }


    /**
     * An empty or null body returns null without calling Gson.
     */
    public BaseResponse<UserBean> parseUserResponse(String body) {
        if(TextUtils.isEmpty(body))
            return null;
        BaseResponse<UserBean> baseResponse=null;
        try {
            // The TypeToken subclass keeps the UserBean type argument, which a plain class literal
            // would lose to erasure, so the data is built as a UserBean.
            Type type = new TypeToken<BaseResponse<UserBean>>() {
            }.getType();
            baseResponse = new Gson().fromJson(body,type);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged and null is returned, the same as for an empty body.
            e.printStackTrace();
        }
        return baseResponse;
    }
    public JSONObject serializeUserResponse(BaseResponse<UserBean> response) {
        return null;
    }
}
