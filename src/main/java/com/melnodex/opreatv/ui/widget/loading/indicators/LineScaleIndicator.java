package com.melnodex.opreatv.ui.widget.loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melnodex.opreatv.ui.widget.loading.Indicator;

import java.util.ArrayList;

/**
 * Five rounded bars side by side, each scaled in height; the default indicator of
 * AVLoadingIndicatorView.
 */
public class LineScaleIndicator extends Indicator {

    public float[] scaleYFloats = new float[]{1f, 1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Width splits into eleven units: five one-unit bars with a unit between them and at
        // each side.
        float itemWidth = getWidth() / 11f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < scaleYFloats.length; i++) {
            canvas.save();
            canvas.translate((1.5f + i * 2) * itemWidth, centerY);
            canvas.scale(1f, scaleYFloats[i]);
            RectF rect = new RectF(-itemWidth / 2, -getHeight() / 2.5f, itemWidth / 2, getHeight() / 2.5f);
            canvas.drawRoundRect(rect, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Each bar dips to 40% and back in one second, 100 ms after the bar on its left.
        for (int i = 0; i < scaleYFloats.length; i++) {
            final int index = i;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            valueAnimator.setDuration(1000);
            valueAnimator.setRepeatCount(-1);
            valueAnimator.setStartDelay(i * 100);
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
