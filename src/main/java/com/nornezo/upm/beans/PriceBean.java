/*
 * Price result for content: two prices, two viewing-time amounts, a CDN address, two ids from
 * different systems and a flag asking the caller to wait for an order status change, beside
 * BaseBean's code and description. Each field is a plain value with a matching getter and setter
 * and no validation. The numbers start at 0, the strings at null and orderWait at false.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 价格
 */
public final class PriceBean extends BaseBean {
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
     * cms id
     */
    @Nullable
    private String sourceId;
    /**
     * acserver id
     */
    @Nullable
    private String resourceId;
    /**
     * 是否需要等待订单状态变更
     */
    private boolean orderWait;

    /**
     * Both prices are doubles stored as given; nothing here keeps price at or below originalPrice,
     * so 8.0 and 10.0 are accepted in either order.
     */
    public final double getOriginalPrice() {
        return this.originalPrice;
    }

    public final double getPrice() {
        return this.price;
    }

    /**
     * A long with no unit fixed by this class, 0 until set.
     */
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

    @Nullable
    public final String getSourceId() {
        return this.sourceId;
    }

    public final boolean getOrderWait() {
        return this.orderWait;
    }

    public final void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setRemainingFreeWatchTime(long remainingFreeWatchTime) {
        this.remainingFreeWatchTime = remainingFreeWatchTime;
    }

    public final void setResourceId(@Nullable String resourceId) {
        this.resourceId = resourceId;
    }

    public final void setRespUrl(@Nullable String respUrl) {
        this.respUrl = respUrl;
    }

    public final void setSingleWatchTime(long singleWatchTime) {
        this.singleWatchTime = singleWatchTime;
    }

    public final void setSourceId(@Nullable String sourceId) {
        this.sourceId = sourceId;
    }

    public final void setOrderWait(boolean orderWait) {
        this.orderWait = orderWait;
    }
}
