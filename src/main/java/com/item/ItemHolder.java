package com.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row binding of an InflatingListAdapter: inflates the row view and leaves itself as the
 * view's tag.
 */
public interface ItemHolder {

    View inflate(Context context, ViewGroup parent, boolean attachToRoot);
}
