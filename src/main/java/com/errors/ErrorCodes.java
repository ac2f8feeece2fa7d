package com.errors;

/**
 * Builds the error codes that the partner SDK reports: category, module and detail, for example
 * "0201-UPM-404".
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static String format(String category, String module, String detail) {
        return category + "-" + module + "-" + detail;
    }
}
