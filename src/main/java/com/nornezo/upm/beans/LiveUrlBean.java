/*
 * Live stream address result: a CDN URL starting as an empty string and an int CDN time, beside
 * BaseBean's code and description.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

public final class LiveUrlBean extends BaseBean {
    /**
     * CDN地址
     */
    @Nullable
    private String respUrl = "";
    /**
     * CDN时间
     */
    private int cdnTime;

    public final int getCdnTime() {
        return cdnTime;
    }

    @Nullable
    public final String getRespUrl() {
        return respUrl;
    }

    public final void setCdnTime(int cdnTime) {
        this.cdnTime = cdnTime;
    }

    /**
     * Stores null as given; only the initial value is empty.
     */
    public final void setRespUrl(@Nullable String respUrl) {
        this.respUrl = respUrl;
    }
}
