// Stand-in for the video-cache library (not served by any registry): its argument checks, under
// the name that com/danikula/videocache/a.java and g.java call.
package com.cacheutil;

public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
