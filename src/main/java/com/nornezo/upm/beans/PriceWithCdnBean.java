/*
 * Fee result combining a charge flag and a rate-visibility flag with the same pricing, timing,
 * CDN, resource id and order-wait fields as PriceBean, but without a source id. The fields are
 * plain values with getters and setters and no validation. The charge flag is the only one that
 * starts at a non-zero value.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 直播或者电影是否收费bean
 */
public final class PriceWithCdnBean extends BaseBean {
    /**
     * 是否收费标志
     *      -1:未知
     */
    private int isFee = -1;

    /**
     * 收费标准是否可查看
     */
    private boolean rateFee;

    /**
     * 原价
     */
    private double originalPrice;
    /**
     * 折后价
     */
    private double price;
    /**
     * 单次观看时长
     */
    private long singleWatchTime;
    /**
     * 剩余免费观看时长
     */
    private long remainingFreeWatchTime;
    /**
     * CDN地址
     */
    @Nullable
    private String respUrl;

    /**
     * acserver id
     */
    @Nullable
    private String resourceId;

    /**
     * 是否需要等待订单状态变更
     */
    private boolean orderWait;

    public final boolean getOrderWait() {
        return this.orderWait;
    }

    public final double getOriginalPrice() {
        return this.originalPrice;
    }

    public final double getPrice() {
        return this.price;
    }

    /**
     * Boolean getters here use the get prefix, as getRateFee and getOrderWait do, whereas isFee
     * returns an int.
     */
    public final boolean getRateFee() {
        return this.rateFee;
    }

    public final long getRemainingFreeWatchTime() {
        return this.remainingFreeWatchTime;
    }

    @Nullable
    public final String getResourceId() {
        return this.resourceId;
    }

    @Nullable
    public final String getRespUrl() {
        return this.respUrl;
    }

    public final long getSingleWatchTime() {
        return this.singleWatchTime;
    }

    /**
     * An int rather than a boolean, so callers compare the value; the starting -1 remains until
     * setFee runs.
     */
    public final int isFee() {
        return isFee;
    }

    public final void setFee(int isFee) {
        this.isFee = isFee;
    }

    public final void setOrderWait(boolean orderWait) {
        this.orderWait = orderWait;
    }

    public final void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setRateFee(boolean rateFee) {
        this.rateFee = rateFee;
    }

    public final void setRemainingFreeWatchTime(long remainingFreeWatchTime) {
        this.remainingFreeWatchTime = remainingFreeWatchTime;
    }

    public final void setResourceId(@Nullable String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * respUrl and resourceId start null and accept null, so callers must check them before use.
     */
    public final void setRespUrl(@Nullable String respUrl) {
        this.respUrl = respUrl;
    }

    /**
     * singleWatchTime and remainingFreeWatchTime are longs with no unit fixed by this class.
     */
    public final void setSingleWatchTime(long singleWatchTime) {
        this.singleWatchTime = singleWatchTime;
    }
}
