/*
 * Draws four rounded vertical bars side by side and pulses each one's size with its own looping
 * animator. onCreateAnimators builds one animator per bar, each with a different duration and
 * start delay, so the bars fall out of step. Each animator writes its bar's entry in scaleFloats
 * and asks for a redraw. draw then reads those values to size each bar about its own center.
 */
package com.melnodex.opreatv.ui.widget.loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melnodex.opreatv.ui.widget.loading.Indicator;

import java.util.ArrayList;

public class LineScalePartyIndicator extends Indicator {

    public static final float SCALE = 1.0f;

    public float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into nine equal slots, and each bar is one slot wide.
        float itemWidth = getWidth() / 9;
        float centerY = getHeight() / 2;

        for (int i = 0; i < 4; i++) {
            canvas.save();
            // Bar i is centered at (2 + 2i) slots minus half a slot, so the centers fall at 1.5,
            // 3.5, 5.5 and 7.5 slots. This leaves a one-slot gap between bars.
            canvas.translate((2 + i * 2) * itemWidth - itemWidth / 2, centerY);
            // The scale is applied after the translate, so each bar shrinks about its own center
            // and not about the canvas origin.
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            // Each bar runs from -height/2.5 to +height/2.5, so at scale 1 it spans 80% of the
            // view height.
            RectF rect = new RectF(-itemWidth / 2, -getHeight() / 2.5f, itemWidth / 2, getHeight() / 2.5f);
            canvas.drawRoundRect(rect, 5, 5, paint);
            canvas.restore();
        }

    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Both arrays are indexed by bar. Bar 0, for example, waits 770 ms and then runs a 1260 ms
        // cycle.
        long[] durations = new long[]{1260, 430, 1010, 730};
        long[] delays = new long[]{770, 290, 280, 740};

        for (int i = 0; i < 4; i++) {
            final int index = i;
            // Each cycle goes from full size down to 40% and back. A repeat count of -1 makes it
            // loop with no end.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(SCALE, 0.4f, SCALE);
            valueAnimator.setDuration(durations[i]);
            valueAnimator.setRepeatCount(-1);
            valueAnimator.setStartDelay(delays[i]);
            addUpdateListener(valueAnimator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The index copy from the loop selects which bar this animator drives.
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(valueAnimator);
        }

        return animators;
    }
}
