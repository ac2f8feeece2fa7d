/*
 * Response holder whose getters turn a missing data block, device id or message into an empty
 * string, so callers never receive null from them.
 */
package com.nornezo.sdk2playcontrol.bean;

import android.text.TextUtils;

public class UPMRBean {

    public int code;
    public String message;
    public DataBean data;

    public String getDeviceId() {
        return null != data && !TextUtils.isEmpty(data.deviceId) ? data.deviceId : "";
    }

    public String getMessage() {
        return null == message ? "" : message;
    }

    public static class DataBean {
        public String deviceId;
    }
}
