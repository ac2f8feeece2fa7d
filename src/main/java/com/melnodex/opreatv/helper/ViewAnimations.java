/*
 * One-shot view animations: a horizontal shake, a scale pulse through the older view Animation
 * API, and a pair of property animations that grow a view to 105% and shrink it back. Each call
 * starts its animation at once. popIn leaves the view's scale at 1.05 when it finishes, and settle
 * animates it back to 1.0. pulse, popIn and settle return early on a null view; shake has no null
 * check.
 */
package com.melnodex.opreatv.helper;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class ViewAnimations {
    public static void shake(View v) {
            Property<View, Float> p = View.TRANSLATION_X;
            // Keyframe fractions of the 500 ms duration: ±10 px alternating every 80 ms, e.g. −10
            // at 50 ms and +10 at 130 ms, starting and ending at 0 so the view returns to place.
            Keyframe[] keyframes = new Keyframe[]{
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.1f, -10f),
                    Keyframe.ofFloat(.26f, 10f),
                    Keyframe.ofFloat(.42f, -10f),
                    Keyframe.ofFloat(.58f, 10f),
                    Keyframe.ofFloat(.74f, -10f),
                    Keyframe.ofFloat(.90f, 10f),
                    Keyframe.ofFloat(1f, 0f)};
            ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofKeyframe(p, keyframes))
                    .setDuration(500);
            oa.start();
    }

    public static void pulse(View v) {
        if (v == null)
            return;

        // Scales to 110% about the view's centre (pivot 0.5 of its own size). This draws the view
        // larger but does not change its layout or scale properties.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(
                1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(350);
        // With fill-after off, the view shows at normal size once the 350 ms end.
        mScaleAnimation.setFillAfter(false);
        v.startAnimation(mScaleAnimation);
    }

    public static void popIn(View v) {
        if (v == null)
            return;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX",
                new float[] { 1.0f, 1.05f });
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY",
                new float[] { 1.0f, 1.05f });
        // Auto-cancel stops any running ObjectAnimator on the same view and property, such as an
        // unfinished settle, when these start.
        scaleX.setAutoCancel(true);
        scaleY.setAutoCancel(true);
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        scaleX.setDuration(350);
        scaleX.start();
        scaleX.setInterpolator(overshootInterpolator);

        scaleY.setDuration(350);
        scaleY.setInterpolator(overshootInterpolator);
        scaleY.start();
    }

    public static void settle(View v){
        if (v == null)
            return;
        // Runs 1.05 to 1.0 over 200 ms; auto-cancel lets it cut off a popIn still in progress.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX",
                new float[] { 1.05f, 1.0f });
        scaleX.setAutoCancel(true);
        scaleX.setDuration(200);
        scaleX.start();

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY",
                new float[] { 1.05f, 1.0f });
        scaleY.setAutoCancel(true);
        scaleY.setDuration(200);
        scaleY.start();
    }

}
