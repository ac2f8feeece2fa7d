/*
 * Token result pairing a token with a user key, both null until set, beside BaseBean's code and
 * description.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client token Bean
 */
public final class TokenBean extends BaseBean {
    @Nullable
    private String token;

    @Nullable
    private String userKey;

    @Nullable
    public final String getToken() {
        return this.token;
    }

    @Nullable
    public final String getUserKey() {
        return this.userKey;
    }

    /**
     * Both setters store null as given.
     */
    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    public final void setUserKey(@Nullable String userKey) {
        this.userKey = userKey;
    }
}
