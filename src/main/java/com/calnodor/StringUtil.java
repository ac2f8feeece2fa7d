package com.calnodor;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and for the empty string. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Turns the HTML escape "&amp;" back into "&". */
    public static String convert(String s) {
        return s == null ? null : s.replace("&amp;", "&");
    }
}
