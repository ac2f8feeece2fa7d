/*
 * Login status result: who is logged in, with which token and user key, how the login happened and
 * when it expires, beside BaseBean's code and description. Five of the six string fields start as
 * empty strings, but accountType starts null, and every setter stores null as given. Callers must
 * therefore still check the @Nullable getters.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 登录状态
 */
public final class LoginStatusBean extends BaseBean {
    //ACCOUNT（明文账户）   PHONE（手机号）  THIRD_PARTY_LOGIN (第三方登录)
    @Nullable
    private String accountType;

    @Nullable
    private String account = "";

    @Nullable
    private String token = "";

    @Nullable
    private String userKey = "";

    @Nullable
    private String userName = "";

    @Nullable
    private String head = "";

    //true：扫码登录 false:直接登录
    private boolean scanQr;

    /**
     * 过期时间 秒
     */
    private long expireTime;

    @Nullable
    public final String getAccount() {
        return account;
    }

    @Nullable
    public final String getAccountType() {
        return accountType;
    }

    /**
     * Held in seconds, so the millisecond equivalent is this times 1000; for example, 3600 gives
     * 3,600,000.
     */
    public final long getExpireTime() {
        return expireTime;
    }

    @Nullable
    public final String getHead() {
        return head;
    }

    /**
     * Named getScanQr rather than isScanQr; the value stays false until setScanQr runs.
     */
    public final boolean getScanQr() {
        return scanQr;
    }

    @Nullable
    public final String getToken() {
        return token;
    }

    @Nullable
    public final String getUserKey() {
        return userKey;
    }

    @Nullable
    public final String getUserName() {
        return userName;
    }

    public final void setAccount(@Nullable String account) {
        this.account = account;
    }

    /**
     * Stores any string; nothing here limits it to the three account types named on the field.
     */
    public final void setAccountType(@Nullable String accountType) {
        this.accountType = accountType;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setHead(@Nullable String head) {
        this.head = head;
    }

    public final void setScanQr(boolean scanQr) {
        this.scanQr = scanQr;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    public final void setUserKey(@Nullable String userKey) {
        this.userKey = userKey;
    }

    public final void setUserName(@Nullable String userName) {
        this.userName = userName;
    }
}
