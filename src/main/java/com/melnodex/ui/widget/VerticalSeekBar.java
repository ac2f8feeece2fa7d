/*
 * A SeekBar laid out and drawn vertically. Measurement swaps the width and height specs, size
 * changes reach super with the dimensions swapped, and drawing rotates the canvas so the
 * horizontal bar renders bottom to top. Touch handling computes progress from the vertical
 * position itself. Change callbacks go to a listener kept by this class, which super never
 * receives.
 */
package com.melnodex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** 垂直的SeekBar */
public class VerticalSeekBar extends SeekBar
{
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VerticalSeekBar(Context context)
	{
		super(context);
	}

	/** 进度条监听器 */
	private OnSeekBarChangeListener	seekBarChangeListener	= null;

	/**
	 * The last progress reported, so the listener only hears about real changes.
	 */
	private int						lastProgress			= 0;

	/** 获取最大值（外部调用,自定义） */
	public synchronized int getMaximum()
	{
		return super.getMax();
	}

	/** 重设onDraw */
	@Override
	public void onDraw(Canvas canvas)
	{

		// After rotating by -90 degrees, x points up. Translating by -height then puts the origin
		// at the bottom-left. Example: height 200 makes the bar start at y = 200.
		canvas.rotate(-90);

		canvas.translate(-getHeight(), 0);

		super.onDraw(canvas);
	}

	/** 重写onMeasure方法 */
	@Override
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measures with the specs swapped, then swaps the result, so the measured width becomes
		// the bar's thickness.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Super sees a view whose width is this view's height, matching the rotated drawing.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			// When disabled, events are not consumed at all.
			return false;
		}
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (seekBarChangeListener != null)
				{
					seekBarChangeListener.onStartTrackingTouch(this);
				}
				setPressed(true);
				setSelected(true);

				break;

			case MotionEvent.ACTION_MOVE:
				// Super also handles the move; the setProgress below then overrides any progress
				// it set from x.
				super.onTouchEvent(event);

				// 得到进度
				int progress = getMax() - (int) (getMax() * event.getY() / getHeight());

				// 邊界處理
				if (progress < 0)
				{
					progress = 0;
				}
				if (progress > getMax())
				{
					progress = getMax();
				}
				setProgress(progress);
				if (progress != this.lastProgress)
				{
					lastProgress = progress;
					if (seekBarChangeListener != null)
					{
						seekBarChangeListener.onProgressChanged(this, progress, true);
					}
				}

				// Re-runs the swapped size handling at the current size once progress has changed.
				onSizeChanged(getWidth(), getHeight(), 0, 0);

				setPressed(true);
				setSelected(true);

				break;

			case MotionEvent.ACTION_UP:
				if (seekBarChangeListener != null)
				{
					seekBarChangeListener.onStopTrackingTouch(this);
				}
				setPressed(false);
				setSelected(false);

				break;

			case MotionEvent.ACTION_CANCEL:
				super.onTouchEvent(event);
				setPressed(false);
				setSelected(false);

				break;
		}
		// Every event is reported as consumed, including unhandled actions.
		return true;
	}

	/** 设置最大值（外部调用，自定义） */
	public synchronized void setMaximum(int maximum)
	{
		super.setMax(maximum);
	}

	/** 设置进度条监听器 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener)
	{
		// The listener is stored only here and never passed to super. It receives only the
		// callbacks this class makes.
		this.seekBarChangeListener = seekBarChangeListener;
	}

	/**
	 * The programmatic counterpart of a drag: it reports fromUser as false and only fires when
	 * progress changed.
	 */
	public synchronized void setProgressAndThumb(int progress)
	{
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (progress != lastProgress)
		{
			lastProgress = progress;
			if (seekBarChangeListener != null)
			{
				seekBarChangeListener.onProgressChanged(this, progress, false);
			}
		}
	}
}
