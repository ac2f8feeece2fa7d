/*
 * Fills a ColumnGridAdapter grid with hot search keywords. Each cell shows the item's name beside
 * its 1-based rank. The one-argument constructor gives a single column.
 */
package com.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.viewholder.HotkeyViewHolder;

public class SearchHotkeyAdapter extends ColumnGridAdapter<HotkeyViewHolder> {

    public SearchHotkeyAdapter(Context context) {
        super(context);
    }

    public SearchHotkeyAdapter(Context context, int columnCount) {
        super(context, columnCount);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_search_hotkey;
    }

    @Override
    public HotkeyViewHolder createHolder(View convertView) {
        HotkeyViewHolder holder = new HotkeyViewHolder();
        holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
        holder.numberView = (TextView) convertView.findViewById(R.id.number_tv);
        // The holder is stored as the cell's tag and read back. ColumnGridAdapter.getView later
        // replaces this tag with the item index, but the holder stays cached in its RowHolder.
        convertView.setTag(holder);
        return (HotkeyViewHolder) convertView.getTag();
    }

    @Override
    public void bindHolder(HotkeyViewHolder holder, int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        CommonBean item = getItem(position);
        // The rank is position + 1, so item index 0 shows 1. A null item shows an empty name but
        // keeps its rank.
        String number = String.valueOf(position + 1);
        String content = item != null ? item.mName : "";
        holder.contentView.setText(content);
        holder.numberView.setText(number);
    }
}
