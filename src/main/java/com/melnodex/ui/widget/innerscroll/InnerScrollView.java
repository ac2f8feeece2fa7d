/*
 * Outer `ScrollView` that shares one vertical drag with a nested list, grid or scroll view reached
 * through an `InnerScroll`. While the outer view is scrolled to at least the header height, upward
 * drags go to the inner view, and so do downward drags while the inner view can still scroll up.
 * Any other drag scrolls the outer view by the finger movement. The `intercepting` flag records a
 * hand-over: on the way in, the outer view gets a synthetic CANCEL and the inner view a synthetic
 * DOWN; on the way out, the inner view is sent a CANCEL.
 */
package com.melnodex.ui.widget.innerscroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.melnodex.base.log.AppLog;
import com.scroll.InnerScroll;

public class InnerScrollView extends ScrollView
{

	private static final String TAG = "KwScrollView";

	/**
	 * Raw position of the previous event, stored after each `dispatchTouchEvent`; `onTouchEvent`
	 * and `onInterceptTouchEvent` therefore compare the current event against the one before it.
	 */
	private float lastRawY;
	private float lastRawX;

	/**
	 * Scroll offset at which upward drags start to go to the inner view. At 0, every upward drag
	 * does.
	 */
	private int headerHeight = 0;

	private InnerScroll innerScroll;

	private boolean intercepting;

	private int touchSlop = 5;

	public InnerScrollView(Context context)
	{
		super(context);
	}

	public InnerScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void dispatchToInner(MotionEvent e, int action)
	{
		// Builds a copy of the event with the requested action at the same position, so the inner
		// view sees a complete gesture.
		MotionEvent ev = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), action, e.getX(), e.getY(), 0);
		try
		{
			innerScroll.dispatchEvent(ev);
			ev.recycle();
		} catch (Exception e1)
		{
			AppLog.e(TAG, e1);
		}
	}

	private void dispatchToSuper(MotionEvent e, int action)
	{
		MotionEvent ev = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), action, e.getX(), e.getY(), 0);
		try
		{
			super.dispatchTouchEvent(ev);
			ev.recycle();
		} catch (Exception e1)
		{
			AppLog.e(TAG, e1);
		}
	}

	private void beginInterception(MotionEvent ev)
	{
		if (intercepting)
		{
			return;
		}
		intercepting = true;
		dispatchToSuper(ev, MotionEvent.ACTION_CANCEL);
		dispatchToInner(ev, MotionEvent.ACTION_DOWN);
	}

	private void endInterception(MotionEvent ev)
	{
		if (!intercepting)
		{
			return;
		}
		intercepting = false;
		dispatchToInner(ev, MotionEvent.ACTION_CANCEL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 如果没有设置inner scroll 就直接交给父类处理
		if (innerScroll == null)
		{
			return super.dispatchTouchEvent(ev);
		}
		// 向下滑动到顶
		if (ev.getRawY() - lastRawY > 0 && ev.getAction() == MotionEvent.ACTION_MOVE && !innerScroll.canScrollUp())
		{
			endInterception(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// new event, reset intercept status
			intercepting = false;
		}
		boolean b = super.dispatchTouchEvent(ev);

		lastRawX = ev.getRawX();
		lastRawY = ev.getRawY();

		return b;
	}

	public int getScrHeaderHeight()
	{
		return headerHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			float rawX = ev.getRawX();
			float rawY = ev.getRawY();
			// Horizontal drags, and vertical moves under `touchSlop` pixels, are not intercepted;
			// for example, dx 10 and dy 4 give false.
			if (Math.abs(rawX - lastRawX) > Math.abs(rawY - lastRawY) || Math.abs(rawY - lastRawY) < touchSlop)
				return false;
			else
				super.onInterceptTouchEvent(ev);

			return true;
		} else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (innerScroll == null)
		{
			return super.onTouchEvent(ev);
		}

		int py = (int) ev.getRawY();
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			// If lastRawY is 500 and py is 480, the finger moved up by 20. Once scrollY has
			// reached headerHeight, that move goes to the inner view; before then, the else branch
			// below scrolls the outer view down by 20.
			if ((py > lastRawY && innerScroll.canScrollUp()) || (py < lastRawY && getScrollY() >= headerHeight))
			{
				beginInterception(ev);
				try
				{
					return innerScroll.dispatchEvent(ev);
				} catch (Exception e)
				{
					return false;
				}
			} else
			{
				endInterception(ev);
				scrollTo(getScrollX(), (int) (lastRawY - py) + getScrollY());
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			if (intercepting)
			{
				// The inner view gets a real UP only if it has scrolled; otherwise the gesture is
				// cancelled so that it does not register a click.
				if (innerScroll.isScrolledDown())
				{
					dispatchToInner(ev, MotionEvent.ACTION_UP);
				} else
					dispatchToInner(ev, MotionEvent.ACTION_CANCEL);
				return true;
			}
		}
		try
		{
			return super.onTouchEvent(ev);
		} catch (Exception e)
		{
			AppLog.e(TAG, e);
		}
		return false;
	}

	public void setInnerScroll(InnerScroll scroll)
	{
		this.innerScroll = scroll;
	}

	public void setScrHeaderHegiht(int headerHeight)
	{
		this.headerHeight = headerHeight;
	}

	@Override
	public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}
}
