package com.melnodex.opreatv.ui.widget.keyboard;

import android.graphics.RectF;

/**
 * One key of SkbContainer: its code (-1 clear, -2 delete, otherwise the character's code), the
 * text it types, where it lies as fractions of the keyboard's size, and whether it shows the
 * selection.
 */
public class SoftKey {

    private final int keyCode;
    private final String value;
    final RectF bounds;
    private boolean focused;

    SoftKey(int keyCode, String value, RectF bounds) {
        this.keyCode = keyCode;
        this.value = value;
        this.bounds = bounds;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getValue() {
        return value;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
