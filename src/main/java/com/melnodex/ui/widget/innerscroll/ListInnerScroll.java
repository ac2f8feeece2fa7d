/*
 * Adapts a `ListView` to `InnerScroll` in the same way the grid adapter works: it reports whether
 * the list is at its top and passes touch events on to it. Every method returns false when it
 * holds no list.
 */
package com.melnodex.ui.widget.innerscroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.scroll.InnerScroll;

class ListInnerScroll implements InnerScroll {

    private ListView listView = null;


    public ListInnerScroll(ListView v) {
        listView = v;
    }

    @Override
    public boolean canScrollUp() {
        if (listView == null) {
            return false;
        }

        // If an item above the first one is off screen, the list can still scroll up.
        if (listView.getFirstVisiblePosition() != 0) {
            return true;
        }

        // The first item is showing but is not yet aligned with the top padding, so the list is
        // partly scrolled.
        return listView.getChildAt(0) != null && listView.getChildAt(0).getTop() != listView.getPaddingTop();
    }

    @Override
    public boolean dispatchEvent(MotionEvent ev) {
        if (listView == null) {
            return false;
        }
        return listView.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isScrolledDown() {
        if (listView == null) {
            return false;
        }
        View child = listView.getChildAt(0);
        // A negative top on the first child means the list has scrolled partway into that item.
        return child != null && child.getTop() < 0;
    }

}
