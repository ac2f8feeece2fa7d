/*
 * A nested scroll view that passes on D-pad up and down key events without handling them, so those
 * keys are not used to scroll it.
 */
package com.melnodex.opreatv.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * a scroll view that rejects up/down-key
 */
public class NoFocusScrollView2 extends NestedScrollView {

    public NoFocusScrollView2(Context context) {
        super(context);
    }

    public NoFocusScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only up and down are filtered; left, right and every other key go through the normal
        // nested-scroll handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Returning false reports the event as not handled here, so a parent view can still
            // act on it.
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
