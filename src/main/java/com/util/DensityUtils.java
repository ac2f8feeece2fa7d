package com.util;

import android.content.Context;

/**
 * Converts dp to pixels with the display density of the given context.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to whole pixels, rounded to the nearest. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
