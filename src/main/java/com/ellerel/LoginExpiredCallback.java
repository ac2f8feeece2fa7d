package com.ellerel;

import com.ellerel.impl.ResultCallback;
import com.nornezo.sdk2playcontrol.iface.IUserState;
import com.nornezo.upm.beans.LoginStatusBean;

/**
 * The answer of the login-state check: valid, invalid when the server refuses the session (a
 * "0202" UPM code), or a failure (network or server error).
 */
public class LoginExpiredCallback implements ResultCallback<LoginStatusBean> {
    private final String tag;
    private final IUserState callback;

    public LoginExpiredCallback(UserSession session, String tag, IUserState callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginStatusBean result) {
        callback.onUserLoginValid();
    }

    @Override
    public void onFailed(String errCode, String errMsg) {
        if (errCode != null && errCode.startsWith("0202")) {
            callback.onUserLoginInvalid(errCode, errMsg);
        } else {
            callback.onFailed(errCode, tag + " failed ! " + errMsg);
        }
    }
}
