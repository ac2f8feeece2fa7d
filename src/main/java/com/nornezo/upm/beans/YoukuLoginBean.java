package com.nornezo.upm.beans;

import com.meta.e;

/**
 * @desc 优酷登录返回数据
 */
public final class YoukuLoginBean extends BaseBean {

    @e
    private String account;

    @e
    private String userKey;

    @e
    private String token;

    private int expireTime;

    @e
    private String headUrl;

    @e
    private String nickName;

    private int accountType;

    @e
    private String identification;

    @e
    public final String getAccount() {
        return account;
    }

    public final int getAccountType() {
        return accountType;
    }

    public final int getExpireTime() {
        return expireTime;
    }

    @e
    public final String getHeadUrl() {
        return headUrl;
    }

    @e
    public final String getIdentification() {
        return identification;
    }

    @e
    public final String getNickName() {
        return nickName;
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

    public final void setAccountType(int i) {
        accountType = i;
    }

    public final void setExpireTime(int i) {
        expireTime = i;
    }

    public final void setHeadUrl(@e String s) {
        headUrl = s;
    }

    public final void setIdentification(@e String s) {
        identification = s;
    }

    public final void setNickName(@e String s) {
        nickName = s;
    }

    public final void setToken(@e String token) {
        this.token = token;
    }

    public final void setUserKey(@e String key) {
        this.userKey = key;
    }

}
