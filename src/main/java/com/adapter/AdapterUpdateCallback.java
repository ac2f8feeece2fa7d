/*
 * Forwards each SortedList change callback to the matching RecyclerView.Adapter notify call, so a
 * sorted list bound to this callback keeps the adapter's rows in step without a full refresh.
 * Subclasses still supply the ordering and equality methods that SortedList.Callback declares.
 */
package com.adapter;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

public abstract class AdapterUpdateCallback<T2> extends SortedList.Callback<T2> {
    public final RecyclerView.Adapter adapter;

    public AdapterUpdateCallback(RecyclerView.Adapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override  // android.support.v7.util.SortedList$Callback
    public void onMoved(int from, int to) {
        this.adapter.notifyItemMoved(from, to);
    }

    @Override  // android.support.v7.util.SortedList$Callback
    public void onInserted(int position, int count) {
        this.adapter.notifyItemRangeInserted(position, count);
    }

    @Override  // android.support.v7.util.SortedList$Callback
    public void onRemoved(int position, int count) {
        this.adapter.notifyItemRangeRemoved(position, count);
    }

    @Override  // android.support.v7.util.SortedList$Callback
    public void onChanged(int position, int count, Object payload) {
        this.adapter.notifyItemRangeChanged(position, count, payload);
    }

    @Override  // android.support.v7.util.SortedList$Callback
    public void onChanged(int position, int count) {
        this.adapter.notifyItemRangeChanged(position, count);
    }
}
