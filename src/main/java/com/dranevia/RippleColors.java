/*
 * Builds the ColorStateList a ripple drawable uses from a base ColorStateList, choosing colors for
 * combinations of the selected, pressed, hovered and focused states. On API 21 and above it makes
 * only two entries, one for selected and one for everything else. Both take the base color for
 * pressed, and getColorForStates doubles their alpha through multiplyAlpha, capped at 255. Below
 * API 21 it makes ten ordered entries, one per combination, and gives plain selected and the
 * fallback case a transparent color.
 */
package com.dranevia;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.support.v4.graphics.ColorUtils;
import android.util.StateSet;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Utility class that handles selected, pressed, hovered, and focused colors for ripple drawables.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RippleColors {

    /**
     * True on API 21 or later. It decides how many entries createColorStateList builds and whether
     * getColorForStates doubles alpha.
     */
    public static final boolean USE_FRAMEWORK_RIPPLE = Build.VERSION.SDK_INT >= 21;

    /**
     * Each array is a state spec that is matched against a view's current states. Combined specs
     * such as SELECTED_PRESSED_STATE are also used as lookup keys into the base list.
     */
    private static final int[] PRESSED_STATE = new int[] {
            android.R.attr.state_pressed
    };
    private static final int[] HOVERED_FOCUSED_STATE = new int[] {
            android.R.attr.state_hovered, android.R.attr.state_focused
    };
    private static final int[] FOCUSED_STATE = new int[] {
            android.R.attr.state_focused
    };
    private static final int[] HOVERED_STATE = new int[] {
            android.R.attr.state_hovered
    };
    private static final int[] SELECTED_PRESSED_STATE = new int[] {
            android.R.attr.state_selected, android.R.attr.state_pressed
    };
    private static final int[] SELECTED_HOVERED_FOCUSED_STATE = new int[] {
            android.R.attr.state_selected, android.R.attr.state_hovered,
            android.R.attr.state_focused
    };
    private static final int[] SELECTED_FOCUSED_STATE = new int[] {
            android.R.attr.state_selected, android.R.attr.state_focused
    };
    private static final int[] SELECTED_HOVERED_STATE = new int[] {
            android.R.attr.state_selected, android.R.attr.state_hovered
    };
    private static final int[] SELECTED_STATE = new int[] {
            android.R.attr.state_selected
    };

    private RippleColors() {
        // Prevent instantiation.
    }

    @NonNull
    public static ColorStateList createColorStateList(@Nullable ColorStateList baseColorStateList) {
        if (USE_FRAMEWORK_RIPPLE) {
            // For framework ripples, a selected view gets the base color for selected plus
            // pressed. Any other view, through the StateSet.NOTHING catch-all, gets the base color
            // for pressed.
            return new ColorStateList(
                    new int[][]{
                            SELECTED_STATE,
                            StateSet.NOTHING
                    },
                    new int[]{
                            getColorForStates(baseColorStateList, SELECTED_PRESSED_STATE),
                            getColorForStates(baseColorStateList, PRESSED_STATE),
                    }
            );
        } else {
            // Specs are ordered most specific first because lookup stops at the first spec whose
            // states are all set. If SELECTED_STATE came before SELECTED_PRESSED_STATE, a selected
            // and pressed view would get transparent instead of its pressed color.
            // StateSet.NOTHING is last and catches every remaining state.
            return new ColorStateList(
                    new int[][]{
                            SELECTED_PRESSED_STATE,
                            SELECTED_HOVERED_FOCUSED_STATE,
                            SELECTED_FOCUSED_STATE,
                            SELECTED_HOVERED_STATE,
                            SELECTED_STATE,
                            PRESSED_STATE,
                            HOVERED_FOCUSED_STATE,
                            FOCUSED_STATE,
                            HOVERED_STATE,
                            StateSet.NOTHING
                    },
                    new int[]{
                            getColorForStates(baseColorStateList, SELECTED_PRESSED_STATE),
                            getColorForStates(baseColorStateList, SELECTED_HOVERED_FOCUSED_STATE),
                            getColorForStates(baseColorStateList, SELECTED_FOCUSED_STATE),
                            getColorForStates(baseColorStateList, SELECTED_HOVERED_STATE),
                            Color.TRANSPARENT,
                            getColorForStates(baseColorStateList, PRESSED_STATE),
                            getColorForStates(baseColorStateList, HOVERED_FOCUSED_STATE),
                            getColorForStates(baseColorStateList, FOCUSED_STATE),
                            getColorForStates(baseColorStateList, HOVERED_STATE),
                            Color.TRANSPARENT
                    }
            );
        }
    }

    @ColorInt
    private static int getColorForStates(@Nullable ColorStateList colors, int[] states) {
        // A null base list gives transparent for every state. Otherwise a state that matches
        // nothing in the base list falls back to that list's default color.
        int color = colors != null ? colors.getColorForState(states, colors.getDefaultColor()) : Color.TRANSPARENT;
        if (USE_FRAMEWORK_RIPPLE) {
            color = multiplyAlpha(color);
        }
        return color;
    }

    @TargetApi(21)
    @ColorInt
    private static int multiplyAlpha(@ColorInt int c) {
        // Doubles the alpha and keeps the RGB. For example, alpha 64 becomes 128, while alpha 200
        // would become 400 and is clamped to 255.
        return ColorUtils.setAlphaComponent(c, Math.min(Color.alpha(c) * 2, 255));
    }
}
