/*
 * A Button with two behaviours. When XML sets a mask color other than white, its background is
 * replaced by a state list that shows the original background covered by a solid color layer while
 * pressed. Separately, when a left compound drawable exists, the canvas is shifted so that the
 * icon, padding and text are drawn centered as one block.
 */
package com.melnodex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.melnodex.lib.R;

/**
 * 负责处理带Mask的按钮
 */
public class DuoMaskButton extends Button
{
	public DuoMaskButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public DuoMaskButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public DuoMaskButton(Context context)
	{
		super(context);
	}

	/**
	 * White means no mask. The context-only constructor never reads attributes, so it keeps this
	 * value.
	 */
	private int		maskColor	= Color.WHITE;

	/** 根据遮罩颜色创建 状态按钮 */
	private StateListDrawable buildStateDrawable(Drawable source)
	{
		StateListDrawable drawable = new StateListDrawable();
		ColorDrawable maskDrawable = new ColorDrawable(maskColor);
		Drawable[] layers;
		if (source == null)
		{
			layers = new Drawable[] { maskDrawable };
		}
		else
		{
			// A new drawable from the constant state is used for the pressed layer, so setting its
			// bounds leaves the default-state drawable untouched.
			Drawable target = source.getConstantState().newDrawable();
			target.setBounds(0, 0, target.getIntrinsicWidth(), target.getIntrinsicHeight());
			layers = new Drawable[] { target, maskDrawable };
		}
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		// The pressed entry is added first because a state list uses the first matching entry and
		// the empty set below matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, layerDrawable);
		// If the source is null, the unpressed state shows no background and only pressed shows
		// the mask.
		drawable.addState(new int[] {}, source);
		return drawable;
	}

	/** 间隔和icon的间隔考虑进来 */
	@Override
	public void onDraw(Canvas canvas)
	{
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null)
		{
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null)
			{
				// Example: width 300, text 100, icon 40, padding 10 gives a body of 150, so
				// drawing shifts right by 75.
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int leftDrawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = (textWidth + leftDrawableWidth + drawablePadding);
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}

	/** 从资源文件读取属性值 */
	private void readAttributes(Context context, AttributeSet attrs)
	{
		if (attrs == null)
		{
			return;
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DuoMaskButton);
		// When the attribute is absent the default is white, which the check below treats as no
		// mask.
		maskColor = typedArray.getColor(R.styleable.DuoMaskButton_mask, Color.WHITE);
		typedArray.getColorStateList(R.styleable.DuoMaskButton_mask);
		typedArray.recycle();

		// 根据属性创建状态按钮
		if (maskColor != Color.WHITE)
		{
			// This runs after the superclass constructor, so it picks up the background already
			// set from XML.
			Drawable back = getBackground();
			StateListDrawable drawable = buildStateDrawable(back);
			setBackgroundDrawable(drawable);
		}
	}
}
