package com.melnodex.opreatv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for android-gif-drawable: its native decoder is absent on the JVM, where
 * Robolectric answers its other native calls with zeros. A GIF then reports one pixel, so the
 * views that show one get a drawable (without animation) instead of a zero-sized bitmap.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static int getWidth(long gifFileInPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifFileInPtr) {
        return 1;
    }
}
