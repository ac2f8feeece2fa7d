/*
 * Pulses the five inherited LineScaleIndicator bars outward from the center. Each bar's looping
 * animator writes its scaleYFloats entry and triggers a redraw.
 */
package com.melnodex.opreatv.ui.widget.loading.indicators;

import android.animation.ValueAnimator;

import java.util.ArrayList;

public class LineScalePulseOutRapidIndicator extends LineScaleIndicator {

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // The delays are symmetric about the middle bar in 200 ms steps, so the outer bars start
        // 400 ms after the center.
        long[] delays = new long[]{400, 200, 0, 200, 400};
        for (int i = 0; i < 5; i++) {
            final int index = i;
            // Each bar dips to 40% height and returns over a 1000 ms cycle that repeats with no
            // end.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            valueAnimator.setDuration(1000);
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
