/*
 * A ListView that can reserve blank space above and below its rows by adding empty header and
 * footer views that cannot be selected. When it is inflated from XML, the two sizes come from
 * styled dimensions. Item click and long-click positions are shifted by the header count, so
 * listeners receive indexes into the adapter data. refreshItemView rebinds one visible row in
 * place through the adapter.
 */
package com.melnodex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnodex.base.log.AppLog;
import com.melnodex.lib.R;

/**
 * 支持Header/footer留空的ListView
 */
public class DuoListView extends ListView {
	final static private String TAG = "DuoListView";
	private OnItemLongClickListener itemLongClickListener = null;

	/**
	 * Width -1 is MATCH_PARENT, so the spacer spans the list and only its height matters.
	 */
	private View createPlaceholderView(Context c, int height) {
		View v = new View(c);
		android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(-1, height);
		v.setLayoutParams(lp);
		return v;
	}

	public DuoListView(Context context) {
		this(context, null);
	}

	public DuoListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DuoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without an attribute set there are no styled values to read, so no spacer is added.
		if (attrs == null) {
			return;
		}

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DuoListView);
		float ptop = a.getDimension(R.styleable.DuoListView_scrollPaddingTop, 0);
		float pbottom = a.getDimension(R.styleable.DuoListView_scrollPaddingBottom, 0);
		a.recycle();
		// The small threshold skips absent or zero dimensions. The cast truncates, so 12.7 px
		// becomes a 12 px spacer.
		if (ptop > 0.0001) {
			addHeaderSpace(context, (int) ptop);
		}
		if (pbottom > 0.0001) {
			addFooterSpace(context, (int) pbottom);
		}
	}

	public void addFooterSpace(Context c, int height) {
		View v = createPlaceholderView(c, height);
		// Passing false for selectable means the spacer cannot be clicked or focused.
		this.addFooterView(v, null, false);
	}

	public void addHeaderSpace(Context c, int height) {
		View v = createPlaceholderView(c, height);
		this.addHeaderView(v, null, false);
	}

	/** 更新单个元素的内容 */
	public void refreshItemView(int cellPos) {
		// Visible positions count header rows, so they are converted to data positions. Example:
		// with 1 header, first 3 and last 8 become 2 and 8; cellPos 4 maps to child index 2.
		int headerCount = getHeaderViewsCount();
		int first = getFirstVisiblePosition() - headerCount;
		int last = getLastVisiblePosition() - headerCount + 1;
		if (cellPos >= first && cellPos <= last) {
			int index = cellPos - first;
			try {
				View v = getChildAt(index);
				if (v != null) {
					// The header count is added back because the adapter seen here also counts
					// header rows. The returned view is discarded, so the change only shows if the
					// adapter fills the passed-in view.
					getAdapter().getView(cellPos + headerCount, v, this);
				}
			} catch (Exception ex) {
				// Any failure during the rebind is logged and swallowed, so the caller never sees
				// an exception.
				AppLog.g(TAG, "更新进度失败");
			}
		}
	}

	/** 去除掉Header */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// With one header, tapping the first data row reaches the listener as position 0.
		position -= this.getHeaderViewsCount();
		return super.performItemClick(view, position, id);
	}

	/** 长按位置去除Header的偏移 */
	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		// The listener is stored so the wrapper below reads whichever one is current at call time.
		itemLongClickListener = listener;
		if (listener == null) {
			super.setOnItemLongClickListener(null);
			return;
		}

		// The wrapper subtracts the header count before delegating, in the same way as
		// performItemClick.
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int index = getHeaderViewsCount();
				DuoListView view2 = DuoListView.this;
				return getItemLongClickListener(view2).onItemLongClick(parent, view, position - index, id);
			}
		});
	}

	public static OnItemLongClickListener getItemLongClickListener(DuoListView view2) {
		return view2.itemLongClickListener;
	}
}
