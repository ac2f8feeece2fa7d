package com.scroll;

import android.view.MotionEvent;

/**
 * The scrollable child of an InnerScrollView: tells where it stands and takes the touch events
 * that the outer view hands on.
 */
public interface InnerScroll {

    boolean canScrollUp();

    boolean dispatchEvent(MotionEvent ev);

    boolean isScrolledDown();
}
