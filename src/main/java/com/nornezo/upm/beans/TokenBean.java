package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client token Bean
 */
public final class TokenBean extends BaseBean {
    @e
    private String token;

    @e
    private String userKey;

    @e
    public final String getToken() {
        return this.token;
    }

    @e
    public final String getUserKey() {
        return this.userKey;
    }

    public final void setToken(@e String token) {
        this.token = token;
    }

    public final void setUserKey(@e String userKey) {
        this.userKey = userKey;
    }
}
