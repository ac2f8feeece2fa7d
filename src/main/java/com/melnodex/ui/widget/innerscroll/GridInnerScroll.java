/*
 * Adapts a `GridView` to `InnerScroll`, so that `InnerScrollView` can ask whether the grid is at
 * its top and can feed it touch events. Every method returns false when it holds no grid.
 */
package com.melnodex.ui.widget.innerscroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.scroll.InnerScroll;

class GridInnerScroll implements InnerScroll {

    private GridView gridView = null;


    public GridInnerScroll(GridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public boolean canScrollUp() {
        if (gridView == null) {
            return false;
        }

        // If any row above the first one is off screen, the grid can still scroll up.
        if (gridView.getFirstVisiblePosition() != 0) {
            return true;
        }

        // The first row is showing, but its top is not yet at the top padding, so the grid is
        // partly scrolled.
        return gridView.getChildAt(0) != null && gridView.getChildAt(0).getTop() != gridView.getPaddingTop();
    }

    @Override
    public boolean dispatchEvent(MotionEvent ev) {
        if (gridView == null)
            return false;

        return gridView.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isScrolledDown() {
        if (gridView == null) {
            return false;
        }
        View child = gridView.getChildAt(0);
        // A negative top means the first visible child is partly scrolled above the grid's edge.
        return child != null && child.getTop() < 0;
    }

}
