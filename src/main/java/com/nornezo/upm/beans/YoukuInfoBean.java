package com.nornezo.upm.beans;

import com.meta.e;

/**
 * @desc 优酷用户信息
 */
public final class YoukuInfoBean extends BaseBean {

    @e
    private String access_token;

    @e
    private String ytid;

    @e
    public final String getAccess_token() {
        return access_token;
    }

    @e
    public final String getYtid() {
        return ytid;
    }

    public final void setAccess_token(@e String token) {
        access_token = token;
    }

    public final void setYtid(@e String s) {
        ytid = s;
    }

}
