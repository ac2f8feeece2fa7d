/*
 * Converts a length in points to pixels using the application's display metrics. A single instance
 * is created lazily through a nested holder class.
 */
package com.melnodex.opreatv.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.melnodex.opreatv.App;

public class DimenUtils {

    private DimenUtils() {
    }

    public static DimenUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The JVM creates INSTANCE once, when this holder class is first accessed by getInstance.
     */
    public static class InstanceHolder {
        private static final DimenUtils INSTANCE = new DimenUtils();

        private InstanceHolder() {
        }

        public static DimenUtils getInstance() {
            return INSTANCE;
        }
    }

    // 按 pt 单位换算为像素
    public float spToPx(float sp) {
        DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
        // The point unit is 1/72 inch scaled by the screen's horizontal dpi. For example, 12 on a
        // 320 xdpi screen gives 12 * 320 / 72 ≈ 53.3 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, sp, dm);
    }
}
