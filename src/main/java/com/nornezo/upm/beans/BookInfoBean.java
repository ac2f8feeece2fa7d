/*
 * Booking result carrying one order key beside BaseBean's code and description.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 预约信息
 */
public final class BookInfoBean extends BaseBean {
    /**
     * 预约唯一Key
     */
    @Nullable
    private String cmsOrderKey = "";

    @Nullable
    public final String getCmsOrderKey() {
        return cmsOrderKey;
    }

    /**
     * Accepts null, so getCmsOrderKey can return null even though the field starts as an empty
     * string.
     */
    public final void setCmsOrderKey(@Nullable String cmsOrderKey) {
        this.cmsOrderKey = cmsOrderKey;
    }
}
