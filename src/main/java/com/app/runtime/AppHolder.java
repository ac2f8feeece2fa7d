/*
 * Static holder for the Application and ClockHandler. Its getters return null until init runs, and
 * release does nothing.
 */
package com.app.runtime;

import android.app.Application;

public class AppHolder {

    private static Application application;
    private static ClockHandler clockHandler;

    public static Application getApplication() {
        return application;
    }

    public static ClockHandler getClockHandler() {
        return clockHandler;
    }

    public static void init(Application app, ClockHandler handler) {
        application = app;
        clockHandler = handler;
    }

    public static void release() {
    }
}
