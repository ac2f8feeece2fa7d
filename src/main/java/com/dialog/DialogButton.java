/*
 * Holds the label, click listener and either a text color or an icon for one dialog button;
 * DialogUtils passes an array of these to the dialog's setBtn.
 */
package com.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogButton {

    public String text;
    public View.OnClickListener listener;
    /**
     * -1 is the value kept when no color is given, and the two-argument constructor passes it on
     * explicitly.
     */
    public int textColor = -1;
    public Drawable icon = null;

    public DialogButton(String text, View.OnClickListener listener) {
        this(text, listener, -1);
    }

    public DialogButton(String text, View.OnClickListener listener, int textColor) {
        this.text = text;
        this.listener = listener;
        this.textColor = textColor;
    }

    public DialogButton(String text, View.OnClickListener listener, Drawable icon) {
        this.text = text;
        this.listener = listener;
        this.icon = icon;
    }


}
