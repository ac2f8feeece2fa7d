package com.nornezo.upm.beans;

import com.meta.e;

public final class LiveUrlBean extends BaseBean {
    /**
     * CDN地址
     */
    @e
    private String respUrl = "";
    /**
     * CDN时间
     */
    private int cdnTime;

    public final int getCdnTime() {
        return cdnTime;
    }

    @e
    public final String getRespUrl() {
        return respUrl;
    }

    public final void setCdnTime(int cdnTime) {
        this.cdnTime = cdnTime;
    }

    public final void setRespUrl(@e String respUrl) {
        this.respUrl = respUrl;
    }
}
