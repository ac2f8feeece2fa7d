/*
 * Supplies a time value and an Android Handler, as held by AppHolder.
 */
package com.app.runtime;

import android.os.Handler;

public interface ClockHandler {
    long getTime();

    Handler getHandler();
}
