package com.viewutil;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets one click through per key and interval: canClick is true when the key has not been let
 * through before, or at least the interval has passed since it last was; then that time is kept.
 */
public final class ClickDebouncer {

    private static final Map<String, Long> LAST_ALLOWED = new HashMap<>();

    private ClickDebouncer() {
    }

    public static synchronized boolean canClick(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_ALLOWED.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        LAST_ALLOWED.put(key, now);
        return true;
    }
}
