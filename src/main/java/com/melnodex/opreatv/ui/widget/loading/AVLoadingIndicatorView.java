package com.melnodex.opreatv.ui.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.widget.loading.indicators.LineScaleIndicator;

/**
 * Shows an Indicator, named in XML by indicatorName (a bare class name is looked up in the
 * indicators package), and runs its animation while the view is visible.
 */
public class AVLoadingIndicatorView extends View {

    private Indicator indicator;
    private int indicatorColor;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
        String name = a.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        indicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, Color.WHITE);
        a.recycle();
        setIndicator(name);
    }

    public Indicator getIndicator() {
        return indicator;
    }

    /**
     * An unknown or empty name gives the default LineScaleIndicator.
     */
    public void setIndicator(String name) {
        Indicator named = null;
        if (name != null && !name.isEmpty()) {
            String className = name.contains(".") ? name : LineScaleIndicator.class.getPackage().getName() + "." + name;
            try {
                named = (Indicator) Class.forName(className).newInstance();
            } catch (Exception e) {
                named = null;
            }
        }
        setIndicator(named != null ? named : new LineScaleIndicator());
    }

    public void setIndicator(Indicator d) {
        if (indicator != null) {
            indicator.setCallback(null);
            indicator.stop();
        }
        indicator = d;
        indicator.setColor(indicatorColor);
        indicator.setCallback(this);
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (getVisibility() == VISIBLE) {
            indicator.start();
        }
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (indicator == null) {
            return;
        }
        if (visibility == VISIBLE) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }
}
