/*
 * BaseAdapter that builds each row through ViewHelper. getView asks the subclass for a layout id,
 * and ViewHelper.obtain reuses the recycled row's helper when that row came from the same layout
 * or otherwise inflates a new one. The helper and item are then handed to bindView. The item list
 * is held by reference as given to the constructor or setItems, and setItems sends no change
 * notification.
 */
package com.widget.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import android.support.annotation.Nullable;

import java.util.List;

public abstract class HolderListAdapter<T> extends BaseAdapter {

    public Context        context;
    public List<T> items;

    public HolderListAdapter(Context context) {
        this.context = context;
    }

    private ViewHelper obtainHolder(int position, View itemView,
            ViewGroup parent, T item) {
        ViewHelper hold;
        // The layout is chosen per position and item, so one adapter can mix row layouts; a
        // recycled view from a different layout is not reused.
        int layoutId = getLayoutId(position, itemView, item);
        hold = ViewHelper.obtain(context, itemView, parent, layoutId, position);
        return hold;
    }

    public HolderListAdapter(Context context, List<T> items) {
        this(context);
        this.items = items;
    }

    public abstract void bindView(ViewHelper helper, T item);

    public List<T> getItems() {
        return this.items;
    }

    public abstract int getLayoutId(int position, @Nullable View itemView,
            T item);

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items != null && position < items.size() ? items.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ViewHelper hold = obtainHolder(position, itemView, parent,
                getItem(position));
        T item = getItem(position);
        bindView(hold, item);
        return hold.getItemView();
    }

    public void setItems (List<T> items) {
        this.items = items;
    }
}
