package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 设备注册接口: the device id and password that the register call
 * assigns.
 */
public final class StbRegisterBean extends BaseBean {
    @Nullable
    private String deviceId;
    @Nullable
    private String passwd;

    @Nullable
    public final String getDeviceId() {
        return this.deviceId;
    }

    @Nullable
    public final String getPasswd() {
        return this.passwd;
    }
}
