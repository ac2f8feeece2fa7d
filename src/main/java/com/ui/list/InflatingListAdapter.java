/*
 * Builds rows through a holder: the holder from getBinding inflates each new row, and bindHolder
 * fills every row, new or recycled.
 */
package com.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.item.ItemHolder;

public abstract class InflatingListAdapter<H, T extends ItemHolder> extends FilterableListAdapter<H> {

	public InflatingListAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings ("unchecked")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getBinding().inflate(context, parent, false);
		}
		// The row's tag is cast to the holder type, so an inflated row must carry its holder as
		// its tag.
		bindHolder(position, (T) convertView.getTag(), convertView);

		return convertView;
	}

	public abstract T getBinding();

	public abstract void bindHolder(int position, T holder, View convertView);
}
