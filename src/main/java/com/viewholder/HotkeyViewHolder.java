package com.viewholder;

import android.widget.TextView;

/**
 * The views of one hot-keyword cell (item_search_hotkey).
 */
public class HotkeyViewHolder {
    public TextView contentView;
    public TextView numberView;
}
