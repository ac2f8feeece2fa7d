// Stand-in for the TV list widget (com.owen:tv-recyclerview, not served by any registry): an item
// listener that does nothing, for callers that want only some of its calls.
package com.owen.tvrecyclerview.widget;

import android.view.View;

public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {

    @Override
    public void a(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void b(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void c(TvRecyclerView parent, View itemView, int position) {
    }
}
