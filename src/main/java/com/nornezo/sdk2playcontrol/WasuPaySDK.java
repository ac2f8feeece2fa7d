package com.nornezo.sdk2playcontrol;

import android.os.Handler;
import android.os.Looper;

import com.ellerel.impl.RequestParams;
import com.ellerel.impl.ResultCallback;
import com.ellerel.impl.UpmImpl;
import com.nornezo.sdk2playcontrol.listener.IFullPayListener;
import com.nornezo.upm.beans.PayQRCodeBean;
import com.nornezo.upm.beans.PayStatusBean;
import com.util.AppHelper;

/**
 * Pays an order by QR code through the UPM pay server: queryPayQRCode fetches the code to show,
 * then polls the order's status every 3 seconds until it is paid, fails or expires, or until
 * cancelQrPay (or the next order) stops it. Status: 0 waiting for a scan, 1 scanned, 2 paid,
 * 3 failed, 4 expired. Needs init and checkin (WasuSDK.checkPrerequisites).
 */
public class WasuPaySDK {
    public static final int STATUS_SCANNED = 1;
    public static final int STATUS_PAID = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_EXPIRED = 4;
    private static final long POLL_INTERVAL_MS = 3000;

    private static WasuPaySDK inst;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The poll of the current order; null when none runs. */
    private Runnable poll;

    public static synchronized WasuPaySDK getInst() {
        if (inst == null) {
            inst = new WasuPaySDK();
        }
        return inst;
    }

    /**
     * isWasuRes selects the partner's own resources' pay server (the "bk" URL).
     */
    public void queryPayQRCode(float price, String planBizId, String planBizName, final String orderId,
                               boolean isWasuRes, final IFullPayListener listener) {
        WasuSDK.getInstance().checkPrerequisites("queryPayQRCode");
        cancelQrPay();
        RequestParams params = new RequestParams().put("price", price).put("planBizId", planBizId)
                .put("planBizName", planBizName).put("orderId", orderId);
        if (isWasuRes) {
            params.put("_url_type_", "bk");
        }
        final Runnable[] current = new Runnable[1];
        current[0] = new Runnable() {
            private boolean scanned;

            @Override
            public void run() {
                if (poll != current[0]) {
                    return;
                }
                queryStatus(orderId, new ResultCallback<PayStatusBean>() {
                    @Override
                    public void onSuccess(PayStatusBean result) {
                        if (poll != current[0]) {
                            return;
                        }
                        int status = result.getStatus();
                        if (status == STATUS_PAID) {
                            poll = null;
                            listener.onPaySuccess(status, result.getDescription());
                        } else if (status == STATUS_FAILED) {
                            poll = null;
                            listener.onPayError("" + status, result.getDescription());
                        } else if (status == STATUS_EXPIRED) {
                            poll = null;
                            listener.onQrCodeExpire(result.getDescription());
                        } else {
                            if (status == STATUS_SCANNED && !scanned) {
                                scanned = true;
                                listener.onQrCodeScanned(result.getDescription());
                            }
                            handler.postDelayed(current[0], POLL_INTERVAL_MS);
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        if (poll == current[0]) {
                            poll = null;
                            listener.onPayError(errCode, errMsg);
                        }
                    }
                });
            }
        };
        poll = current[0];
        upm().queryPayQrCode(params, new ResultCallback<PayQRCodeBean>() {
            @Override
            public void onSuccess(PayQRCodeBean result) {
                if (poll != current[0]) {
                    return;
                }
                listener.onQrCode(result.getQrCodeUrl(), result.getResultCode());
                handler.postDelayed(current[0], POLL_INTERVAL_MS);
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (poll == current[0]) {
                    poll = null;
                    listener.onQrFailed(errCode, errMsg);
                }
            }
        });
    }

    /** Stops the current order's poll; its listener hears nothing more. */
    public void cancelQrPay() {
        if (poll != null) {
            handler.removeCallbacks(poll);
            poll = null;
        }
    }

    private void queryStatus(String orderId, ResultCallback<PayStatusBean> callback) {
        UpmImpl upm = upm();
        RequestParams params = new RequestParams().put("orderId", orderId)
                .put("tvId", upm.getStoredValue("upm.tvid"))
                .put("deviceId", upm.getStoredValue("upm.deviceId"))
                .put("userKey", upm.getStoredValue("upm.userKey"))
                .put("token", upm.getStoredValue("upm.token"));
        upm.queryPayStatus(params, callback);
    }

    private static UpmImpl upm() {
        return (UpmImpl) AppHelper.upm;
    }
}
