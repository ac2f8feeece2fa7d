/*
 * Reports a QR code fetch as either failure details or the resulting URL with a code.
 */
package com.nornezo.sdk2playcontrol.listener;

public interface IPayListener {

    //二维码信息获取失败
    void onQrFailed(String errCode, String desc);

    //二维码解析成功
    void onQrCode(String respUrl, int code);
}
