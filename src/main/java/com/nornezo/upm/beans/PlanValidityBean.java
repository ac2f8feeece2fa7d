/*
 * Entitlement result for a plan: its expiry in seconds, the user key it belongs to and a category
 * id, beside BaseBean's code and description.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 剧集权益信息
 */
public final class PlanValidityBean extends BaseBean {
    /**
     * 过期时间 秒
     */
    private long expireTime;

    /**
     * Starts null, as does categorBizId; neither has an empty-string default.
     */
    @Nullable
    private String userKey;

    /**
     * 分类后端ID
     */
    @Nullable
    private String categorBizId;

    /**
     * Returns 0 when never set, which a caller cannot tell apart from an explicit 0.
     */
    public final long getExpireTime() {
        return this.expireTime;
    }

    @Nullable
    public final String getUserKey() {
        return this.userKey;
    }

    @Nullable
    public final String getCategorBizId() {
        return this.categorBizId;
    }

    public final void setCategorBizId(@Nullable String categorBizId) {
        this.categorBizId = categorBizId;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setUserKey(@Nullable String userKey) {
        this.userKey = userKey;
    }

}
