/*
 * Callback reporting a data fetch's string result or its error code and description.
 */
package com.nornezo.sdk2playcontrol.iface;

public interface IUserData {

    /**
     * 获取数据成功
     */
    void onSuccess(String data);

    /**
     * 获取数据失败
     */
    void onFailed(String errCode, String desc);
}
