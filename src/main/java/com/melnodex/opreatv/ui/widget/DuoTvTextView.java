/*
 * Draws text with a colour chosen from a styled colour list by a selected flag that the caller
 * sets. When that list exists, onDraw first draws the text thick and bold in the chosen colour,
 * then restores the view's own colour and draws the text again at stroke width 0. The chosen
 * colour is placed in the TextView's private current-colour field through reflection and in the
 * shared text paint, so both passes of drawing use it. setIsSelected does not redraw, so the new
 * state shows on the next draw.
 */
package com.melnodex.opreatv.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnodex.opreatv.R;

import java.lang.reflect.Field;

public class DuoTvTextView extends TextView {
    private boolean selected = false;

    public DuoTvTextView(Context context) {
        super(context);
    }

    public DuoTvTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DuoTvTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initAttributes(context, attr);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DuoTvTextView);

        // Index 1 is read directly, so it must match the attribute order declared for
        // DuoTvTextView; if there is no entry the list is null and onDraw only draws normally.
        this.textColorStateList = typedArray.getColorStateList(1);
        this.textPaint = getPaint();

        typedArray.recycle();
    }

    public ColorStateList textColorStateList;
    public TextPaint textPaint;

    /**
     * 设置TextView颜色
     *
     * @param color 现在要设置的颜色
     * @return 以前的颜色
     */
    private int applyTextColor(int color) {
        // Returns the colour in effect before the change so the caller can restore it; if the
        // reflection fails, the error is printed and only the paint colour is changed.
        int oldColor = this.getCurrentTextColor();
        // 改变当前颜色
        try {
            Field fieldTextColor = TextView.class.getDeclaredField("mCurTextColor");
            fieldTextColor.setAccessible(true);
            fieldTextColor.set(this, color);
            fieldTextColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // 文字画笔颜色
        this.textPaint.setColor(color);
        return oldColor;
    }

    public void setIsSelected(boolean iss) {
        selected = iss;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textColorStateList != null) {

            // 根据当前状态获取颜色
            int inFlipColor;
            if (selected) {
                // A state with no colour in the list gives transparent, so the first pass draws
                // nothing visible.
                inFlipColor = textColorStateList.getColorForState(View.SELECTED_STATE_SET, Color.TRANSPARENT);
            } else {
                inFlipColor = textColorStateList.getColorForState(View.EMPTY_STATE_SET, Color.TRANSPARENT);
            }
            // 设置颜色，绘制文字
            int oldColor = this.applyTextColor(inFlipColor);
            // 文字的边框效果
            this.textPaint.setStrokeWidth(5);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setFakeBoldText(true);

            super.onDraw(canvas);

            // 还原为以前的颜色
            this.applyTextColor(oldColor);
            this.textPaint.setStrokeWidth(0);
            this.textPaint.setFakeBoldText(false);
        }
        super.onDraw(canvas);
    }

}
