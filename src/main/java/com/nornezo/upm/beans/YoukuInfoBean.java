/*
 * Holds an access token and a ytid as nullable strings with plain accessors. Both start null, and
 * nothing checks the values stored.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * @desc 优酷用户信息
 */
public final class YoukuInfoBean extends BaseBean {

    @Nullable
    private String access_token;

    @Nullable
    private String ytid;

    @Nullable
    public final String getAccess_token() {
        return access_token;
    }

    @Nullable
    public final String getYtid() {
        return ytid;
    }

    public final void setAccess_token(@Nullable String token) {
        access_token = token;
    }

    public final void setYtid(@Nullable String s) {
        ytid = s;
    }

}
