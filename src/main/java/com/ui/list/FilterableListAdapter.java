/*
 * Base BaseAdapter holding a Context and a mutable item list, with an optional ItemFilter applied
 * to items on the way in and row views left to subclasses. The list starts null and is created on
 * the first add, insert or getItems call. resetItems installs a new filtered list, while
 * replaceItems clears and refills the existing one, so a list obtained from getItems stays in
 * step. Only add, addAll, replaceItems and resetItems notify the view; changes from insert, remove
 * and clear need a refresh call afterwards.
 */
package com.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.filter.ItemFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableListAdapter<T> extends BaseAdapter {
    /**
     * Feeds getInflater, and subclasses such as InflatingListAdapter pass it to their inflate
     * call.
     */
    public Context          context;
    public List<T>          items;

    public OnItemClickListener<T> itemClickListener;

    public int              columns;

    public ListView         listView;

    private LayoutInflater     inflater;

    public View.OnClickListener  clickListener;

    /**
     * Null means every item is accepted; a filter screens only items that arrive after it is set.
     */
    private ItemFilter<T> filter;

    public FilterableListAdapter(Context context) {
        this.context = context;
    }

    private List<T> toList(T[] array) {
        final ArrayList<T> list = new ArrayList<T>(array.length);
        for (final T item : array) {
            list.add(item);
        }
        return list;
    }

    /**
     * Rejected items come back as null, and add and insert drop a null item even with no filter.
     */
    private T filterItem(T item) {
        if (filter != null && !filter.accept(item)) {
            return null;
        } else {
            return item;
        }
    }

    /**
     * Returns a new list of accepted items in order, empty rather than null when the source is
     * null or empty.
     */
    private List<T> filterList(List<T> sourceList) {
        List<T> filterList = new ArrayList<T>();

        if (sourceList != null && sourceList.size() > 0) {
            for (T item : sourceList) {
                if (filter != null && !filter.accept(item)) {
                    continue;
                }
                filterList.add(item);
            }
        }
        return filterList;
    }


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * A rejected item returns before the list is created or any notification is sent.
     */
    public void add(T item) {
        item = filterItem(item);
        if (item == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.add(item);

        refresh();
    }

    /**
     * Copies the accepted items onto the end, so the caller's list is never shared; redraws even
     * when nothing was accepted.
     */
    public void addAll(List<T> itemList) {
        List<T> filterList = filterList(itemList);
        if (filterList == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList<T>();
        }

        items.addAll(filterList);
        refresh();
    }

    public void addArray(T[] array) {
        if (array == null || array.length == 0) {
            return;
        }

        addAll(toList(array));
    }

    /**
     * Example: if a caller holds the list from getItems and the items are replaced with [a, b],
     * the held list now reads [a, b]; resetItems would leave it holding the old items.
     */
    public void replaceItems(List<T> items) {

        List<T> filterList = filterList(items);
        if (filterList == null) {
            return;
        }

        if (this.items == null) {
            this.items = filterList;
        } else {
            this.items.clear();
            this.items.addAll(filterList);
        }

        refresh();
    }

    /**
     * Empties the list in place without notifying; follow it with refresh.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public final boolean containsItem(T item) {
        if (items == null)
            return false;
        return items.contains(item);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null for negative or too-large positions.
     */
    @Override
    public final T getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * The position doubles as the id, so ids shift when earlier items are inserted or removed.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Built from the constructor's context on first use, then cached.
     */
    public LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    /**
     * Hands out the live list, creating it on demand; edits through it skip the filter and
     * notification.
     */
    public final List<T> getItems() {
        if (items == null) {
            items = new ArrayList<T>();
        }
        return items;
    }

    public final ListView getListView() {
        return listView;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Out-of-range indexes append instead of throwing: with 2 items, index 2 or 5 both append and
     * index 0 prepends. No refresh is made.
     */
    public void insert(T item, int index) {
        item = filterItem(item);
        if (item == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList<T>();
        }

        if (index >= 0 && index <= items.size()) {
            items.add(index, item);
        } else {
            items.add(item);
        }
    }

    /**
     * Creates the list before filtering, so an all-rejected batch still leaves an empty list; uses
     * the same index rule as insert, with no refresh.
     */
    public void insertAll(List<T> itemList, int index) {

        if (items == null) {
            items = new ArrayList<T>();
        }

        List<T> filterList = filterList(itemList);

        if (index >= 0 && index <= items.size()) {
            items.addAll(index, filterList);
        } else {
            items.addAll(filterList);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returns false for a null list or an index outside 0..size-1; a removal is not notified.
     */
    public final boolean removeAt(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            items.remove(index);
            return true;
        }
        return false;
    }

    /**
     * 查找并删除符合条件的元素
     */
    public final boolean removeIf(ItemFilter<T> predicate) {
        if (items == null) {
            return false;
        }

        // Returns on the first match, so at most one item goes per call and the loop never sees
        // shifted indexes.
        for (int i = 0; i < items.size(); i++) {
            if (predicate.accept(items.get(i))) {
                items.remove(i);
                return true;
            }
        }

        return false;
    }

    public final boolean remove(T item) {
        if (items != null) {
            return items.remove(item);
        }
        return true;
    }

    /**
     * Drops every element equal to an entry of itemList, without notifying.
     */
    public final void removeAll(List<T> itemList) {
        if (items == null)
            return;
        items.removeAll(itemList);
    }

    public final boolean removeAtIndex(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            items.remove(index);
            return true;
        }
        return false;
    }

    public void setItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setFilter(ItemFilter<T> itemFilter) {
        this.filter = itemFilter;
    }

    /**
     * Installs a new list object, so lists taken earlier from getItems no longer track the
     * adapter; onCountChanged receives the filtered size, 0 for null input.
     */
    public void resetItems(List<T> newList) {

        List<T> filterList = filterList(newList);
        this.items = filterList;

        if (filterList != null) {
            onCountChanged(filterList.size());
        }

        refresh();
    }

    /**
     * replace数组的方式
     */
    public final void resetArray(T[] array) {
        // Null keeps the current items; an empty array resets to an empty list.
        if (array == null) {
            return;
        }
        resetItems(toList(array));
    }

    /**
     * Stores the view for getListView and sets this adapter on it.
     */
    public void bindListView(ListView listView) {
        this.listView = listView;
        listView.setAdapter(this);
    }

    /**
     * called when item count changed
     *
     * @param count
     */
    public void onCountChanged(int count) {
        // Override Subclass
    }

    /**
     * Click callback with the view and its item but no position.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data);
    }
}
