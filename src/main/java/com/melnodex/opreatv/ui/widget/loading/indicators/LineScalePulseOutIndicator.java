/*
 * Pulses the five bars inherited from LineScaleIndicator vertically, starting from the middle bar
 * and moving outward. Each bar gets its own looping animator that writes the parent's scaleYFloats
 * entry and requests a redraw.
 */
package com.melnodex.opreatv.ui.widget.loading.indicators;

import android.animation.ValueAnimator;

import java.util.ArrayList;

public class LineScalePulseOutIndicator extends LineScaleIndicator {

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // The delays mirror each other about index 2. The middle bar starts at once, its
        // neighbours follow 250 ms later and the outer pair 500 ms later, so the pulse spreads
        // outward.
        long[] delays = new long[]{500, 250, 0, 250, 500};

        for (int i = 0; i < 5; i++) {
            final int index = i;
            // Each bar shrinks to 30% of its height and recovers within a 900 ms cycle that loops
            // with no end.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            valueAnimator.setDuration(900);
            valueAnimator.setRepeatCount(-1);
            valueAnimator.setStartDelay(delays[i]);
            addUpdateListener(valueAnimator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleYFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(valueAnimator);
        }

        return animators;
    }

}
