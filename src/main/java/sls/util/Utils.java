package sls.util;

/**
 * Checks for the log service.
 */
public final class Utils {

    private Utils() {
    }

    /** Throws NullPointerException with the message when the value is null. */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
