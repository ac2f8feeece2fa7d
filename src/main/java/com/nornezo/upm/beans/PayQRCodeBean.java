/*
 * Payment QR code result: the code's URL, the order it belongs to, a result code and a
 * description. It does not extend BaseBean, so it keeps its own code and description and cannot be
 * passed where a BaseBean is expected.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 二维码
 */
public final class PayQRCodeBean {
    /**
     * 支付二维码
     */
    @Nullable
    private String qrCodeUrl;
    /**
     * 订单Id
     */
    @Nullable
    private String orderId;
    /**
     * 返回码
     */
    private int  resultCode = -1;
    /**
     * 描述
     */
    @Nullable
    private String description;

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getOrderId() {
        return this.orderId;
    }

    @Nullable
    public final String getQrCodeUrl() {
        return this.qrCodeUrl;
    }

    /**
     * Reads -1 until setResultCode runs, matching BaseBean's code default.
     */
    public final int getResultCode() {
        return this.resultCode;
    }

    public final void setDescription(@Nullable String description) {
        this.description = description;
    }

    public final void setOrderId(@Nullable String orderId) {
        this.orderId = orderId;
    }

    public final void setQrCodeUrl(@Nullable String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
