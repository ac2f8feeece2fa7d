package com.storage;

/**
 * Joins path parts with one "/" between each two.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (sb.length() == 0) {
                sb.append(part);
                continue;
            }
            boolean endsWithSlash = sb.charAt(sb.length() - 1) == '/';
            boolean startsWithSlash = part.charAt(0) == '/';
            if (endsWithSlash && startsWithSlash) {
                sb.append(part, 1, part.length());
            } else if (endsWithSlash || startsWithSlash) {
                sb.append(part);
            } else {
                sb.append('/').append(part);
            }
        }
        return sb.toString();
    }
}
