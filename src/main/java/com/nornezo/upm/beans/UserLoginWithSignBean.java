/*
 * Holds a login result made of a token, a user key, an expiry time and a present flag, exposed
 * through plain accessors without validation.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

public final class UserLoginWithSignBean extends BaseBean {

    /**
     * token and userKey start empty but can be set to null. expireTime and present default to 0
     * and false.
     */
    @Nullable
    private String token = "";

    @Nullable
    private String userKey = "";

    private long expireTime;

    private boolean present;

    public final long getExpireTime() {
        return expireTime;
    }

    public final boolean getPresent() {
        return present;
    }

    @Nullable
    public final String getToken() {
        return token;
    }

    @Nullable
    public final String getUserKey() {
        return userKey;
    }

    public final void setExpireTime(long l) {
        expireTime = l;
    }

    public final void setPresent(boolean flag) {
        present = flag;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    public final void setUserKey(@Nullable String userKey) {
        this.userKey = userKey;
    }

}
