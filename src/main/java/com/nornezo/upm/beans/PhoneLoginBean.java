package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 手机登录
 */
public final class PhoneLoginBean extends BaseBean {
    @e
    private String phone = "";

    @e
    private String userKey = "";

    @e
    private String token = "";

    /**
     * 过期时间 秒
     */
    private long expireTime;

    public final long getExpireTime() {
        return expireTime;
    }

    @e
    public final String getPhone() {
        return phone;
    }

    @e
    public final String getToken() {
        return token;
    }

    @e
    public final String getUserKey() {
        return userKey;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setPhone(@e String phone) {
        this.phone = phone;
    }

    public final void setToken(@e String token) {
        this.token = token;
    }

    public final void setUserKey(@e String userKey) {
        this.userKey = userKey;
    }
}
