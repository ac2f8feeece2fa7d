package com.common;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The retry listeners of the partner SDK's modules whose last request failed, one per module; a
 * module's listener decides what its retry does.
 */
public final class RetryManager {
    public interface Listener {
    }

    private static RetryManager instance;

    private final Map<String, Listener> listeners = new ConcurrentHashMap<>();

    private RetryManager() {
    }

    public static synchronized RetryManager get(Context context) {
        if (instance == null) {
            instance = new RetryManager();
        }
        return instance;
    }

    public void addListener(String module, Listener listener) {
        listeners.put(module, listener);
    }
}
