package com.helper;

import android.view.View;

/**
 * Reads back the list position that ColumnGridAdapter tags each cell with.
 */
public class ListItemHelper {

    /** The cell's position, or -1 when the view carries none. */
    public static int getItemPosition(View view) {
        Object tag = view.getTag();
        return tag instanceof Integer ? (Integer) tag : -1;
    }
}
