package sdk.result;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nornezo.sdk2playcontrol.iface.ICheckin;

/**
 * Hands the device checkin's outcome to its callback on the main thread. A failure is reported
 * to the callback as no rights (onRightsFailed).
 */
public class ResultDispatcher {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static ResultDispatcher instance;

    public static synchronized ResultDispatcher getInstance() {
        if (instance == null) {
            instance = new ResultDispatcher();
        }
        return instance;
    }

    public void notifySuccess(final ICheckin callback, final String code, final String msg) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRightsSuccess(code, msg);
            }
        });
    }

    public void notifyFailed(String module, final int code, final String msg, final ICheckin callback) {
        Log.e("upmsdk", module + " failed, code = " + code + " , msg = " + msg);
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRightsFailed("" + code, msg);
            }
        });
    }

    public void reportError(String code, String msg) {
        Log.e("upmsdk", "error, code = " + code + " , msg = " + msg);
    }
}
