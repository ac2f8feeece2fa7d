package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 剧集权益信息
 */
public final class PlanValidityBean extends BaseBean {
    /**
     * 过期时间 秒
     */
    private long expireTime;

    @e
    private String userKey;

    /**
     * 分类后端ID
     */
    @e
    private String categorBizId;

    public final long getExpireTime() {
        return this.expireTime;
    }

    @e
    public final String getUserKey() {
        return this.userKey;
    }

    @e
    public final String getCategorBizId() {
        return this.categorBizId;
    }

    public final void setCategorBizId(@e String categorBizId) {
        this.categorBizId = categorBizId;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setUserKey(@e String userKey) {
        this.userKey = userKey;
    }

}
