package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 二维码
 */
public final class PayQRCodeBean {
    /**
     * 支付二维码
     */
    @e
    private String qrCodeUrl;
    /**
     * 订单Id
     */
    @e
    private String orderId;
    /**
     * 返回码
     */
    private int  resultCode = -1;
    /**
     * 描述
     */
    @e
    private String description;

    @e
    public final String getDescription() {
        return this.description;
    }

    @e
    public final String getOrderId() {
        return this.orderId;
    }

    @e
    public final String getQrCodeUrl() {
        return this.qrCodeUrl;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final void setDescription(@e String description) {
        this.description = description;
    }

    public final void setOrderId(@e String orderId) {
        this.orderId = orderId;
    }

    public final void setQrCodeUrl(@e String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
