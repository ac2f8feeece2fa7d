package com.log;


import org.slf4j.Marker;

public interface LogAdapter extends org.slf4j.Logger {

    /**
     * Print to the appropriate log depending on the marker and logging 
     * level. An exception message is optional.
     */
    void log(final Marker marker, final String tag, int level, final String msg, final Object[] argArray, final Throwable t);

    /**
     * Values for the level argument of log. Higher means more severe, from TRACE_INT 0 to
     * ERROR_INT 40.
     */
    public static final int TRACE_INT = 0;

    public static final int DEBUG_INT = 10;

    public static final int INFO_INT  = 20;

    public static final int WARN_INT  = 30;

    public static final int ERROR_INT = 40;
}
