/*
 * RecyclerView adapter over an item list that is never null. It creates one RecyclerHolder per
 * view type from getLayoutId and passes each bound position's item to the subclass's bindView.
 * addAllItems, clearItems and setItems redraw everything, while appendItems, moveItem and
 * removeItem send range-insert, move and removal notices so only the affected rows change.
 * setItems keeps the caller's list, so outside edits show up only after a notification.
 */
package com.widget.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    public Context      context;
    private   List<T>      items;
    private   LayoutInflater inflater;

    public RecyclerListAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public RecyclerListAdapter(Context context, List<T> items) {
        this(context);
        setItems(items);
    }

    public void addAllItems(List<T> items) {
        if (items == null)
            return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {

        if (items == null)
            return;
        int oldSize = this.items.size();
        this.items.addAll(items);
        // Example: with 5 items, appending 3 reports positions 5 to 7 as inserted; oldSize has to
        // be read before addAll for this to hold.
        notifyItemRangeInserted(oldSize, items.size());
    }

    public abstract void bindView(RecyclerHolder hold, T item, int pos);

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        T item = getItem(position);
        bindView(holder, item, position);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type maps to a layout through getLayoutId.
        RecyclerHolder holder = RecyclerHolder.createHolder(context, parent, getLayoutId(viewType));

        return holder;
    }

    public abstract int getLayoutId(int viewType);

    public T getItem(int position) {
        return items != null && position < items.size() ? items.get(position)
                : null;
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void moveItem(int oldPosition, int newPosition) {
        if (items == null || items.isEmpty())
            return;
        // Both positions must lie in 0..count-1, or the move is ignored. Removing first and then
        // inserting gives RecyclerView's move result: moving 0 to 2 in [a, b, c] yields [b, c, a].
        if (oldPosition >= 0 && oldPosition < getItemCount() && newPosition >= 0 && newPosition < getItemCount()) {

            final T item = items.get(oldPosition);
            items.remove(oldPosition);
            items.add(newPosition, item);
            notifyItemMoved(oldPosition, newPosition);
        }
    }

    public void removeItem(int position) {
        if (null == this.items)
            return;
        if (position >= 0 && position < items.size()) {
            this.items.remove(position);
            this.notifyItemRemoved(position);// 通知该位置item可以删除了
        }
    }

    public void setItems(List<T> items) {
        // A null list becomes an empty ArrayList so that no other method needs a null check; a
        // non-null list is kept by reference.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }
}
