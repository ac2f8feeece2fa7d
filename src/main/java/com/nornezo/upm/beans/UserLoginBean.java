package com.nornezo.upm.beans;

import com.meta.e;

public final class UserLoginBean extends BaseBean {

    @e
    private String account = "";

    @e
    private String token = "";

    @e
    private String userKey = "";

    private long expireTime;

    @e
    private String accountType;

    @e
    public final String getAccount() {
        return account;
    }

    @e
    public final String getAccountType() {
        return accountType;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    @e
    public final String getToken() {
        return token;
    }

    @e
    public final String getUserKey() {
        return userKey;
    }

    public final void setAccount(@e String s) {
        account = s;
    }

    public final void setAccountType(@e String s) {
        accountType = s;
    }

    public final void setExpireTime(long l) {
        expireTime = l;
    }

    public final void setToken(@e String s) {
        token = s;
    }

    public final void setUserKey(@e String s) {
        userKey = s;
    }
}
