// Stand-in for the TV payment SDK (com.xmxgame.pay, not served by any registry). A billing
// service is not rebuilt: this one never pays. create() makes the order (status 1, with an order
// id) and then answers that the payment was not made (status 12), on the main thread.
package com.xmxgame.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TVPayment {

    private static final int STATUS_CREATED = 1;
    private static final int STATUS_NOT_PAID = 12;

    private static String appId;
    private static int orderCount;

    public interface Callback {
        void onStatusChanged(int status, PayInfo payInfo);
    }

    private TVPayment() {
    }

    public static void init(Context context, String appId, String appSecret) {
        TVPayment.appId = appId;
    }

    /** Chooses the SDK's old or new payment screen; the stand-in shows neither. */
    public static void useOldVersion(boolean oldVersion) {
    }

    public static void create(final PayInfo payInfo, final Callback callback) {
        synchronized (TVPayment.class) {
            payInfo.setCallbackOrderID(appId + "-" + System.currentTimeMillis() + "-" + (++orderCount));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStatusChanged(STATUS_CREATED, payInfo);
                callback.onStatusChanged(STATUS_NOT_PAID, payInfo);
            }
        });
    }
}
