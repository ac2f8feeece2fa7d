/*
 * Ad-free rights result: a free flag held as an int and an expiry in seconds, beside BaseBean's
 * code and description.
 */
package com.nornezo.upm.beans;

/**
 * Wasu User Payment Client 广告权益信息
 */
public final class AdRightsBean extends BaseBean {
    /**
     * 是否是免广告
     */
    private int isFree;

    /**
     * 过期时间 秒
     */
    private long expireTime;

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final int isFree() {
        return isFree;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setFree(int isFree) {
        this.isFree = isFree;
    }
}
