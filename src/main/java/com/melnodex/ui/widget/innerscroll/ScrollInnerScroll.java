/*
 * Adapts a `ScrollView` to `InnerScroll`, using its scroll offset to answer both position checks.
 */
package com.melnodex.ui.widget.innerscroll;

import android.view.MotionEvent;
import android.widget.ScrollView;

import com.scroll.InnerScroll;

class ScrollInnerScroll implements InnerScroll {

	private ScrollView scrollView = null;

	public ScrollInnerScroll(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean canScrollUp() {
		// Any offset other than 0 means the view is not at its top and can still scroll up.
		return scrollView != null && scrollView.getScrollY() != 0;
	}

	@Override
	public boolean dispatchEvent(MotionEvent ev) {
		if (scrollView == null)
			return false;
		return scrollView.dispatchTouchEvent(ev);
	}

	@Override
	public boolean isScrolledDown() {
		return scrollView != null && scrollView.getScrollY() > 0;
	}

}
