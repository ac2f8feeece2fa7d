package com.nornezo.upm.beans;

import com.meta.e;

public final class UserLoginWithSignBean extends BaseBean {

    @e
    private String token = "";

    @e
    private String userKey = "";

    private long expireTime;

    private boolean present;

    public final long getExpireTime() {
        return expireTime;
    }

    public final boolean getPresent() {
        return present;
    }

    @e
    public final String getToken() {
        return token;
    }

    @e
    public final String getUserKey() {
        return userKey;
    }

    public final void setExpireTime(long l) {
        expireTime = l;
    }

    public final void setPresent(boolean flag) {
        present = flag;
    }

    public final void setToken(@e String token) {
        this.token = token;
    }

    public final void setUserKey(@e String userKey) {
        this.userKey = userKey;
    }

}
