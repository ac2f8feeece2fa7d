package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 预约信息
 */
public final class BookInfoBean extends BaseBean {
    /**
     * 预约唯一Key
     */
    @e
    private String cmsOrderKey = "";

    @e
    public final String getCmsOrderKey() {
        return cmsOrderKey;
    }

    public final void setCmsOrderKey(@e String cmsOrderKey) {
        this.cmsOrderKey = cmsOrderKey;
    }
}
