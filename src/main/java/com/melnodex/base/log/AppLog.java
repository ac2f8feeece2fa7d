package com.melnodex.base.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Lines at or above the level (android.util.Log priorities, VERBOSE 2 to ERROR 6)
 * go to android.util.Log; when the debug log file is on, they are also appended to it. Trace
 * lines are appended to the trace log file when it is on.
 */
public final class AppLog {

    private static final AppLog INSTANCE = new AppLog();

    private static volatile String debugLogPath;
    private static volatile String traceLogPath;

    private volatile int level = Log.VERBOSE;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Turns the debug log file on (every printed line) or off. */
    public static void initDebugLog(boolean enable, String path) {
        debugLogPath = enable ? path : null;
    }

    /** Turns the trace log file on (the lines of trace) or off. */
    public static void initTraceLog(boolean enable, String path) {
        traceLogPath = enable ? path : null;
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void c(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void g(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void p(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void q(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable t) {
        print(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public static void logException(Throwable t) {
        print(Log.ERROR, "AppLog", Log.getStackTraceString(t));
    }

    /** Printed like info, and appended to the trace log file when it is on. */
    public static void trace(String tag, String msg) {
        print(Log.INFO, tag, msg);
        append(traceLogPath, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority < INSTANCE.level) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        append(debugLogPath, tag, msg);
    }

    private static synchronized void append(String path, String tag, String msg) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // A log file that cannot be written only loses the line.
        }
    }
}
