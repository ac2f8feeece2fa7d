/*
 * Adds payment-outcome, QR-scanned and QR-expired callbacks to the QR fetch callbacks of
 * IPayListener.
 */
package com.nornezo.sdk2playcontrol.listener;

public interface IFullPayListener extends IPayListener {

    /*支付页关闭，成功的时候 */
    void onPaySuccess(int source, String respUrl);

    /*支付失败 */
    void onPayError(String code, String desc);

    /*二维码扫描*/
    void onQrCodeScanned(String desc);

    /*二维码过期*/
    void onQrCodeExpire(String desc);
}
