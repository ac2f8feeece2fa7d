/*
 * Holds two long values, an expiry time and a resend interval, set and read without checks; both
 * stay 0 until set.
 */
package com.nornezo.upm.beans;

/**
 * 验证码
 */
public final class VerifyCodeBean extends BaseBean {

    private long expireTime;

    private long resendInterval;

    public final long getExpireTime() {
        return expireTime;
    }

    public final long getResendInterval() {
        return resendInterval;
    }

    public final void setExpireTime(long l) {
        expireTime = l;
    }

    public final void setResendInterval(long l) {
        resendInterval = l;
    }
}
