/*
 * A horizontal scroll view that passes on D-pad left and right key events without handling them,
 * so those keys are not used to move or scroll it.
 */
package com.melnodex.opreatv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;

/**
 * a scroll view that rejects left/right-key
 */
public class NoFocusScrollView extends HorizontalScrollView {

	public NoFocusScrollView(Context context) {
		super(context);
	}

	public NoFocusScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Returning false leaves the event unconsumed, so a parent view can still deal with
			// it.
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
