// Stand-in for the TV list widget (com.owen:tv-recyclerview, not served by any registry): the
// grid layout of TvRecyclerView. The 4-argument constructor lets a layout XML name it in
// app:layoutManager, with app:spanCount.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class V7GridLayoutManager extends GridLayoutManager {

    public V7GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public V7GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
