package com.ellerel;

import com.ellerel.impl.ResultCallback;
import com.nornezo.sdk2playcontrol.iface.IUserData;
import com.nornezo.upm.beans.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The answer of a user info update: block (may be null) gets the userKey, then the update is
 * reported as the user event "user_info_update" (type 4) with the new name and head.
 */
public class UserInfoUpdateCallback implements ResultCallback<UserInfoBean> {
    private final UserSession session;
    private final String tag;
    private final IUserData block;
    private final String userKey;
    private final String account;
    private final String pr;
    private final String nickName;
    private final String head;
    private final Map<String, String> extObj;

    public UserInfoUpdateCallback(UserSession session, String tag, IUserData block, String userKey, String account,
                                  String pr, String nickName, String head, Map<String, String> extObj) {
        this.session = session;
        this.tag = tag;
        this.block = block;
        this.userKey = userKey;
        this.account = account;
        this.pr = pr;
        this.nickName = nickName;
        this.head = head;
        this.extObj = extObj;
    }

    @Override
    public void onSuccess(UserInfoBean result) {
        if (block != null) {
            block.onSuccess(userKey);
        }
        JSONObject bizParam = new JSONObject();
        try {
            bizParam.put("userName", nickName);
            bizParam.put("headId", head);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        session.reportUserEvent(account, userKey, tag, 4, pr, bizParam, extObj, null);
    }

    @Override
    public void onFailed(String errCode, String errMsg) {
        if (block != null) {
            block.onFailed(errCode, errMsg);
        }
    }
}
