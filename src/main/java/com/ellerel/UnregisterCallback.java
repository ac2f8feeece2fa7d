package com.ellerel;

import com.ellerel.impl.ResultCallback;
import com.nornezo.sdk2playcontrol.iface.IUserData;
import com.nornezo.upm.beans.GenericBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The answer of an account's removal: the stored user is cleared, block (may be null) gets the
 * userKey, then the removal is reported as the user event "user_unregister" (type 5).
 */
public class UnregisterCallback implements ResultCallback<GenericBean<Integer>> {
    private final UserSession session;
    private final String tag;
    private final IUserData block;
    private final String userKey;
    private final String account;
    private final String pr;
    private final String userType;
    private final String tpuid;
    private final Map<String, String> extObj;

    public UnregisterCallback(UserSession session, String tag, IUserData block, String userKey, String account,
                              String pr, String userType, String tpuid, Map<String, String> extObj) {
        this.session = session;
        this.tag = tag;
        this.block = block;
        this.userKey = userKey;
        this.account = account;
        this.pr = pr;
        this.userType = userType;
        this.tpuid = tpuid;
        this.extObj = extObj;
    }

    @Override
    public void onSuccess(GenericBean<Integer> result) {
        session.clearUserInfo();
        if (block != null) {
            block.onSuccess(userKey);
        }
        JSONObject bizParam = new JSONObject();
        try {
            bizParam.put("userType", userType);
            bizParam.put("tpuid", tpuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        session.reportUserEvent(account, userKey, tag, 5, pr, bizParam, extObj, null);
    }

    @Override
    public void onFailed(String errCode, String errMsg) {
        if (block != null) {
            block.onFailed(errCode, errMsg);
        }
    }
}
