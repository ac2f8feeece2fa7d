/*
 * Wraps the MobclickAgent analytics SDK behind the single enum constant, so activities report
 * lifecycle, page, event and error data through one place. init stores the context that the event
 * and error senders later pass to the SDK, so events sent before init are logged but not
 * forwarded. Most wrappers catch any Throwable, so analytics failures do not reach the caller.
 */
package com.melnodex.opreatv.thirdparty.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Enum singleton, so Ins_Analytics is the only instance and mContext is shared by every caller.
 */
public enum Analytics {
    Ins_Analytics;

    /**
     * One hour in milliseconds: 1 × 60 × 60 × 1000 = 3,600,000, passed to the SDK as the session
     * continuation window.
     */
    private static final int SESSION_CONTINUE_TIME = 1 * 60 * 60 * 1000;
    private static final String TAG = "Analytics";

    /**
     * Set only by init; the sendEvent overloads skip the SDK call while it is still null.
     */
    private Context mContext = null;

    public void init(Context context) {
        try {
            mContext = context;
            MobclickAgent.setSessionContinueMillis(SESSION_CONTINUE_TIME);
            MobclickAgent.enableEncrypt(true);
            MobclickAgent.setDebugMode(false);
        } catch (Throwable e) {

        }
    }

    public void onKillProcess(Context context) {
        try {
            MobclickAgent.onKillProcess(context);
        } catch (Throwable e) {

        }
    }

    public void onPageEnd(String name) {
        try {
            MobclickAgent.onPageEnd(name);
        } catch (Throwable e) {

        }
    }

    public void onPageStart(String name) {
        try {
            MobclickAgent.onPageStart(name);
        } catch (Throwable e) {

        }
    }

    public void onPause(Context context) {
        try {
            MobclickAgent.onPause(context);
        } catch (Throwable e) {

        }
    }

    public void onResume(Context context) {
        try {
            MobclickAgent.onResume(context);
        } catch (Throwable e) {

        }
    }

    /**
     * Forwards a non-empty text report to the SDK together with the context stored by init.
     */
    public void sendBugEvent(String bug) {
        if (!TextUtils.isEmpty(bug)) {
            MobclickAgent.reportError(mContext, bug);
        }
    }

    public void sendEvent(String event) {
        try {
            // Logging happens before the context check, so an event is logged even when it is not
            // forwarded.
            Logger.log(TAG, "UMeng Event: " + event);
            if (null != mContext) {
                MobclickAgent.onEvent(mContext, event);
            }
        } catch (Throwable e) {

        }
    }

    public void sendBugEvent(String hint, Exception e) {
        if (e == null) {
            return;
        }
        // The stack trace is printed into an in-memory writer so it can be sent as one string,
        // appended directly after hint with no separator.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        sendBugEvent(hint + sw.toString());
    }

    public void sendEvent(String event, String value) {
        try {
            Logger.log(TAG, "UMeng Event: " + event + " - " + value);
            if (null != mContext) {
                MobclickAgent.onEvent(mContext, event, value);
            }
        } catch (Throwable e) {

        }
    }

    public void sendEvent(String event, Map<String, String> valueMap) {
        try {
            Logger.log(TAG, "UMeng Event: " + event + " - " + valueMap);
            if (null != mContext) {
                MobclickAgent.onEvent(mContext, event, valueMap);
            }
        } catch (Throwable e) {

        }
    }

}
