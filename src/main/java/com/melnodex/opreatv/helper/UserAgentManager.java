/*
 * Caches the WebView user-agent string in memory and through PrefsHelper. When a forced refresh is
 * requested and the cached copy is empty or older than three days, it reads the string again from
 * a newly inflated WebView. updateUserAgent stores a changed value and sends an analytics event
 * saying whether the value matched. It also stamps the refresh time on every successful read, and
 * later calls measure age against that stamp.
 */
package com.melnodex.opreatv.helper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.R;
import com.umeng.analytics.MobclickAgent;

public class UserAgentManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UserAgentManager instance = null;

    private static final String UA_PREF_KEY = "SP_UA";
    private static final String UA_TIME_PREF_KEY = "SP_UA_TIME";

    private UserAgentManager() {
        userAgent = PrefsHelper.getString2(UA_PREF_KEY);
    }

    /**
     * The initializer runs before the constructor body, so the value loaded from preferences
     * replaces "". That value is null when nothing was saved.
     */
    private String userAgent = "";

    public static UserAgentManager getInstance() {
        if (instance == null) {
            synchronized (UserAgentManager.class) {
                if (instance == null) {
                    instance = new UserAgentManager();
                }
            }
        }
        return instance;
    }

    public String getUserAgent(boolean forceRefresh) {
        // Without forceRefresh the cached value is returned as is, even if it is null or older
        // than three days.
        if (!forceRefresh) {
            return userAgent;
        }
        if (!TextUtils.isEmpty(userAgent)) {
            long time = PrefsHelper.getLong2(UA_TIME_PREF_KEY, 0L);   //超过三天需要更新ua
            if (time > 0) {
                // Three days is 259,200,000 ms. A missing timestamp, read as 0, forces a refresh.
                if (System.currentTimeMillis() - time < 3 * 24 * 60 * 60 * 1000L) {
                    return userAgent;
                }
            }
        }
        try {
            // The layout is inflated only to get a WebView and read its user agent. Any failure
            // leaves the cached value in place.
            View webviewActivity = LayoutInflater.from(App.getContext()).inflate(R.layout.webview_activity, null);
            WebView webView = (WebView) webviewActivity.findViewById(R.id.webview_window);
            updateUserAgent(webView);
        } catch (Exception ignored) {
        }
        return userAgent;
    }

    public void updateUserAgent(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            String newUserAgent = webView.getSettings().getUserAgentString();
            String result;
            // The result is "equal", "init" when nothing was cached, or "not_equal". Only the last
            // two store the new value.
            if (TextUtils.equals(newUserAgent, userAgent)) {
                result = "equal";
            } else {
                result = TextUtils.isEmpty(userAgent) ? "init" : "not_equal";
                userAgent = newUserAgent;
                PrefsHelper.putString(UA_PREF_KEY, newUserAgent);
            }
            MobclickAgent.onEvent(App.getContext(), "ZG_UA_EQUAL", result);
            // The time is stamped even when the value is unchanged, which restarts the three-day
            // window.
            PrefsHelper.putLong(UA_TIME_PREF_KEY, System.currentTimeMillis());
        } catch (Exception ignored) {
        }
    }

}
