/*
 * Draws three dots in a row that shrink and regrow one after another. Instead of ValueAnimators,
 * the dots are driven by a Choreographer frame callback. start records the start time and posts
 * the callback. On each frame the callback computes every dot's scale from the elapsed time,
 * redraws, and posts itself again until stop clears mRunning and removes it. draw only reads
 * mScales.
 */
package com.melnodex.opreatv.ui.widget.loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Choreographer;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.melnodex.opreatv.ui.widget.loading.Indicator;

import java.util.ArrayList;

public class PlayerLoadingIndicator extends Indicator {
    private final float[] mScales = new float[]{1f, 1f, 1f};
    private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private boolean mRunning;
    private long mStartTime;

    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mRunning) {
                return;
            }
            final long playTime = (frameTimeNanos - mStartTime) / 1000000;
            for (int i = 0; i < mScales.length; i++) {
                // Dot i lags by (i + 1) × 120 ms: 120, 240 and 360 ms. Until its lag has passed,
                // the delayed time is clamped to 0, so the dot stays at full size.
                final long delayedTime = Math.max(0, playTime - (i + 1) * 120);
                // Each dot repeats a 750 ms cycle, and fraction is its position within that cycle,
                // from 0 to 1.
                final float fraction = (delayedTime % 750) / 750f;
                final float eased = mInterpolator.getInterpolation(fraction);
                // |2e − 1| falls from 1 to 0 and back as eased goes from 0 to 1, so the scale runs
                // 1 → 0.3 → 1. For example, eased 0.5 gives 1 − 1 × 0.7 = 0.3.
                mScales[i] = 1f - (1f - Math.abs(eased * 2f - 1f)) * 0.7f;
            }
            postInvalidate();
            // The callback runs once per post, so it has to post itself again to keep animating.
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // dotSize is used as the radius. For example, a 200 px minimum side gives (200 − 20) / 6 =
        // 30.
        final float dotSize = (Math.min(getWidth(), getHeight()) - 20) / 6f;
        final float centerX = getWidth() / 2;
        // The spacing is one diameter plus a 10 px gap (70 px in that example). Starting one
        // spacing left of center puts the middle dot on the center line.
        final float spacing = dotSize * 2 + 10f;
        final float startX = centerX - spacing;
        final float centerY = getHeight() / 2;
        for (int i = 0; i < mScales.length; i++) {
            canvas.save();
            canvas.translate(startX + i * spacing, centerY);
            canvas.scale(mScales[i], mScales[i]);
            canvas.drawCircle(0, 0, dotSize, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        // This indicator creates no animators, because its animation comes from the frame callback
        // started in start.
        return null;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // The start time uses System.nanoTime, the same time base as the Choreographer frame
        // timestamps it is later subtracted from.
        mStartTime = System.nanoTime();
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    @Override
    public void stop() {
        mRunning = false;
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
    }
}
