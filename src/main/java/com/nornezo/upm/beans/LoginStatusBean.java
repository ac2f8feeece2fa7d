package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 登录状态
 */
public final class LoginStatusBean extends BaseBean {
    //ACCOUNT（明文账户）   PHONE（手机号）  THIRD_PARTY_LOGIN (第三方登录)
    @e
    private String accountType;

    @e
    private String account = "";

    @e
    private String token = "";

    @e
    private String userKey = "";

    @e
    private String userName = "";

    @e
    private String head = "";

    //true：扫码登录 false:直接登录
    private boolean scanQr;

    /**
     * 过期时间 秒
     */
    private long expireTime;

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
    public final String getHead() {
        return head;
    }

    public final boolean getScanQr() {
        return scanQr;
    }

    @e
    public final String getToken() {
        return token;
    }

    @e
    public final String getUserKey() {
        return userKey;
    }

    @e
    public final String getUserName() {
        return userName;
    }

    public final void setAccount(@e String account) {
        this.account = account;
    }

    public final void setAccountType(@e String accountType) {
        this.accountType = accountType;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setHead(@e String head) {
        this.head = head;
    }

    public final void setScanQr(boolean scanQr) {
        this.scanQr = scanQr;
    }

    public final void setToken(@e String token) {
        this.token = token;
    }

    public final void setUserKey(@e String userKey) {
        this.userKey = userKey;
    }

    public final void setUserName(@e String userName) {
        this.userName = userName;
    }
}
