/*
 * Poll result for a payment: an int status, 0 until set, beside BaseBean's code and description.
 */
package com.nornezo.upm.beans;

/**
 * Wasu User Payment Client 轮询返回结果
 */
public final class PayStatusBean extends BaseBean {
    private int status;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
