/*
 * Carries the account, user key, token, expiry, avatar URL, nickname, account type and
 * identification of a login. Each field is read and written through a plain getter and setter with
 * no checks. The strings start null and the ints start at 0.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * @desc 优酷登录返回数据
 */
public final class YoukuLoginBean extends BaseBean {

    @Nullable
    private String account;

    @Nullable
    private String userKey;

    @Nullable
    private String token;

    /**
     * An int here, unlike the long expireTime of the other login beans, so a value above
     * Integer.MAX_VALUE cannot be held.
     */
    private int expireTime;

    @Nullable
    private String headUrl;

    @Nullable
    private String nickName;

    /**
     * An int code here, while UserLoginBean keeps accountType as a String, so moving a value
     * between the two beans needs an explicit conversion.
     */
    private int accountType;

    @Nullable
    private String identification;

    @Nullable
    public final String getAccount() {
        return account;
    }

    public final int getAccountType() {
        return accountType;
    }

    public final int getExpireTime() {
        return expireTime;
    }

    @Nullable
    public final String getHeadUrl() {
        return headUrl;
    }

    @Nullable
    public final String getIdentification() {
        return identification;
    }

    @Nullable
    public final String getNickName() {
        return nickName;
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

    public final void setAccountType(int i) {
        accountType = i;
    }

    public final void setExpireTime(int i) {
        expireTime = i;
    }

    public final void setHeadUrl(@Nullable String s) {
        headUrl = s;
    }

    public final void setIdentification(@Nullable String s) {
        identification = s;
    }

    public final void setNickName(@Nullable String s) {
        nickName = s;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    public final void setUserKey(@Nullable String key) {
        this.userKey = key;
    }

}
