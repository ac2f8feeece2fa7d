/*
 * Mutable holder for a login result: account, token, user key, expiry time and account type, read
 * and written through plain getters and setters with no checks.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

public final class UserLoginBean extends BaseBean {

    /**
     * account, token and userKey start as empty strings, but the setters accept null, so their
     * getters may still return null. accountType starts null.
     */
    @Nullable
    private String account = "";

    @Nullable
    private String token = "";

    @Nullable
    private String userKey = "";

    /**
     * Stays 0 until setExpireTime is called.
     */
    private long expireTime;

    @Nullable
    private String accountType;

    @Nullable
    public final String getAccount() {
        return account;
    }

    @Nullable
    public final String getAccountType() {
        return accountType;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    @Nullable
    public final String getToken() {
        return token;
    }

    @Nullable
    public final String getUserKey() {
        return userKey;
    }

    public final void setAccount(@Nullable String s) {
        account = s;
    }

    public final void setAccountType(@Nullable String s) {
        accountType = s;
    }

    public final void setExpireTime(long l) {
        expireTime = l;
    }

    public final void setToken(@Nullable String s) {
        token = s;
    }

    public final void setUserKey(@Nullable String s) {
        userKey = s;
    }
}
