/*
 * Packs a flat list of CommonBean items into rows of a fixed number of columns for an AbsListView.
 * Each list row is a horizontal LinearLayout that holds one inflated item view per column, with
 * spacer views before, between and after them. getCount reports rows rather than items. getView
 * builds a row once, stores its per-column holders and views in a RowHolder tag, and then maps
 * each row and column to an item index on every bind. Subclasses supply the item layout and create
 * and bind a holder for each item view.
 */
package com.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.melnodex.opreatv.data.CommonBean;
import com.util.DensityUtils;

public abstract class ColumnGridAdapter<T> extends ClickableListAdapter<CommonBean> {


    /**
     * Always replaced by a constructor; the one-argument constructor passes 1.
     */
    private int columnCount = 3;
    private int bottomPadding = 0;//px

    public Context context;

    public ColumnGridAdapter(Context context) {
        this(context, 1);
    }

    public ColumnGridAdapter(Context context, int columnCount) {
        this.columnCount = columnCount;
        this.context = context;
        // getPaddingPx reads context, so it runs only after the context field is assigned.
        bottomPadding = getPaddingPx();
    }

    public abstract T createHolder(View convertView);

    public abstract void bindHolder(T holder, int position);

    public abstract int getLayoutRes();

    /**
     * 每个item的边距
     */
    public int getPaddingPx() {
        return DensityUtils.dpToPx(context, 10);
    }

    private View createDivider() {
        View itemView = new View(context);
        // Spacers have weight 1 and items weight 10. With 3 columns a row holds 4 spacers and 3
        // items, a total weight of 34, so each item gets 10/34 of the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        itemView.setLayoutParams(params);
        itemView.setBackgroundColor(Color.parseColor("#ff0000"));
        return itemView;
    }

    @Override
    public int getCount() {
        if (items != null) {
            if (columnCount == 1) {
                return items.size();
            } else {
                // Ceiling division: 7 items in 3 columns gives (7 + 2) / 3 = 3 rows, and the last
                // row holds one item.
                return (items.size() + columnCount - 1) / columnCount;
            }
        }
        return 0;
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LinearLayout ll = new LinearLayout(context);
            convertView = ll;
            ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setPadding(0, 0, 0, bottomPadding);

            RowHolder vh = new RowHolder();

            for (int j = 0; j < columnCount; j++) {
                ll.addView(createDivider());

                View itemView = getInflater().inflate(getLayoutRes(), null);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10);
                itemView.setLayoutParams(layoutparams);
                ll.addView(itemView);

                vh.holders.append(j, createHolder(itemView));
                vh.itemViews.append(j, itemView);
            }
            ll.addView(createDivider());
            ll.setTag(vh);
        }

        RowHolder vh = (RowHolder) convertView.getTag();
        // With no items the row is returned as it was built or last bound.
        if (items == null || items.size() == 0)
            return convertView;
        for (int j = 0; j < columnCount; j++) {
            // Row 2, column 1 with 3 columns maps to item index 7.
            int position = pos * columnCount + j;
            View view = vh.itemViews.get(j);
            if (position < items.size()) {

                view.setVisibility(View.VISIBLE);
                bindHolder(vh.holders.get(j), position);
                // The tag carries the item index for the shared clickListener.
                view.setTag(position);

                view.setOnClickListener(clickListener);
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's weighted width, so the items
                // in a short last row stay aligned with the columns above.
                view.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public class RowHolder {
        public SparseArray<T> holders = new SparseArray<>();
        public SparseArray<View> itemViews = new SparseArray<>();
    }
}
