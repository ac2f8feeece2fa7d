/*
 * Builds a flat string map for one playback failure from the player type, stage, error code and
 * message, device fields, optional media ids and the root cause. The map is then written to logcat
 * and, when allowed, forwarded as a "video_player_failure" event. Free text passes through
 * sanitizeMessage first, so URLs lose their query parts and line breaks become spaces before the
 * text is logged or sent.
 */
package com.melnodex.opreatv.helper;

import android.os.Build;
import android.util.Log;

import com.app.settings.AppSettings;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;

import java.util.HashMap;

/**
 * Small analytics helper for video player failures.
 *
 * <p>Logs playback failures to logcat and reports them as an analytics event.</p>
 */
public class PlayerFailureReporter {
    private static final String logTag = "PlayerFailure";

    public static void reportPlayerFailure(String playerType, String stage, String errorCode, String message,
            CommonBean bean, Throwable throwable) {
        HashMap<String, String> props = new HashMap<>();
        props.put("player_type", playerType);
        props.put("stage", stage);
        props.put("error_code", errorCode);
        props.put("message", sanitizeMessage(message));
        props.put("device_model", Build.MODEL);
        props.put("android_version", Build.VERSION.RELEASE);
        props.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));

        // Media ids are added only when a bean is given, and a null third-party id is stored as an
        // empty string.
        if (bean != null) {
            props.put("vid", String.valueOf(bean.mRid));
            props.put("ykid", bean.mThirdPartyId == null ? "" : bean.mThirdPartyId);
        }

        if (throwable != null) {
            Throwable cause = throwable;
            int depth = 0;
            // Follows the cause chain at most 8 levels deep and stops at a cause that points to
            // itself. If A was caused by B, which was caused by C, C is reported.
            while (depth < 8 && cause.getCause() != null && cause.getCause() != cause) {
                cause = cause.getCause();
                depth++;
            }
            props.put("cause", sanitizeMessage(cause.toString()));
        }

        Log.e(logTag, props + ", abi=" + Build.CPU_ABI + ", app_version=1.1.9.0", throwable);
        try {
            // The event is sent only when a context exists and privacy agreement is recorded.
            // Runtime and linkage errors from analytics are logged here and never reach the
            // caller.
            if (App.getContext() != null && AppSettings.isPrivacyAgreed()) {
                Analytics.Ins_Analytics.sendEvent("video_player_failure", props);
            }
        } catch (RuntimeException | LinkageError analyticsError) {
            Log.e(logTag, "Failure event reporting failed", analyticsError);
        }
    }

    private static String sanitizeMessage(String message) {
        if (message == null) {
            return "";
        }
        // Removes a URL's ? or # and everything after it up to the next whitespace, then turns
        // line breaks into spaces.
        String sanitized = message.replaceAll("(https?://[^\\s?#]+)[?#][^\\s]*", "$1")
                .replace('\n', ' ')
                .replace('\r', ' ');
        // Caps the sanitized text at 1000 characters.
        if (sanitized.length() > 1000) {
            return sanitized.substring(0, 1000);
        }
        return sanitized;
    }
}
