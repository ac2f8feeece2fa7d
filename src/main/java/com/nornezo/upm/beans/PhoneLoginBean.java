/*
 * Phone login result pairing the number with a user key, a token and an expiry, beside BaseBean's
 * code and description.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 手机登录
 */
public final class PhoneLoginBean extends BaseBean {
    @Nullable
    private String phone = "";

    @Nullable
    private String userKey = "";

    @Nullable
    private String token = "";

    /**
     * 过期时间 秒
     */
    private long expireTime;

    /**
     * Seconds, 0 until set; for example, 7200 is 7,200,000 ms.
     */
    public final long getExpireTime() {
        return expireTime;
    }

    @Nullable
    public final String getPhone() {
        return phone;
    }

    @Nullable
    public final String getToken() {
        return token;
    }

    @Nullable
    public final String getUserKey() {
        return userKey;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Setters store null as given, so the empty-string defaults hold only until a setter runs.
     */
    public final void setPhone(@Nullable String phone) {
        this.phone = phone;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    public final void setUserKey(@Nullable String userKey) {
        this.userKey = userKey;
    }
}
