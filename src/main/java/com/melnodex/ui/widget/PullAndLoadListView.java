/*
 * Adds load-more to the pull-to-refresh list. A footer inflated from a layout holds a load button.
 * When the list is scrolled to its end while more data exists and no load is running, or when the
 * button is tapped, the loading flag is set and the OnLoadMoreListener is called. The caller ends
 * a load with setHasMore or resetLoading, both of which clear the flag. The footer stays hidden
 * until setHasMore(true).
 */
package com.melnodex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.melnodex.lib.R;

/**
 * 
 * 类描述：下拉刷新和加载更多的ListView
 */
public class PullAndLoadListView extends LatestListView {
    public static interface OnLoadMoreListener {
        public void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
	private View footerView;
	private ImageView loadButton;

	/**
	 * Guards against firing the load listener again while a load is still running.
	 */
	private boolean loading = false; // 是否加载中
	/**
	 * Stays false until setHasMore(true), so scrolling never triggers a load before that.
	 */
	private boolean hasMore = false; // 是否还有更多

	/**
	 * State codes accepted by setFooterState; any other value leaves the footer unchanged.
	 */
	public static int LIST_STATE_MORE = 1; // 有更多,显示footer
	public static int LIST_STATE_LOADING = 2; // 加载中
	public static int LIST_STATE_NO_MORE = 3; // 没有更多,则不显示foot

	public PullAndLoadListView(Context context) {
		super(context);
		initFooter(context, null);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context, attrs);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initFooter(context, attrs);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Calling super keeps firstVisibleItem tracking and forwarding to the external scroll
		// listener.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (loadMoreListener != null) {
			// The counts include header and footer rows. Example: first 10, visible 5, total 15
			// gives 15 >= 15, so the end is reached.
			boolean scrollEnd = firstVisibleItem
					+ visibleItemCount >= totalItemCount;
			if (!loading && scrollEnd && hasMore) {
				setFooterState(LIST_STATE_LOADING);
				loading = true;
				notifyLoadMore();
			}
		}
	}

	public View createFooterView(Context c, int resId) {
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(resId, this, false);
		loadButton = (ImageView) footerView.findViewById(R.id.bt_load);
		loadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button path does not check hasMore or whether a listener exists. The flag
				// stays set until setHasMore or resetLoading.
				if (!PullAndLoadListView.this.loading) {
					PullAndLoadListView.this.loading = true;
					notifyLoadMore();
				}
			}
		});
		return footerView;
	}

    public void initFooter(Context context, AttributeSet attrs) {
        // The default footer layout, which the styled attribute can replace.
        int resId = R.layout.list_more_data;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.
                    PullAndLoadListView);
            resId = a.getResourceId(R.styleable.DuoImageView_statusimage, resId);
            a.recycle();
        }

        footerView = createFooterView(context, resId);
        // The one-argument form adds a selectable footer with no data object.
        addFooterView(footerView);
        // Hidden at first; setHasMore(true) shows it.
        setFooterState(LIST_STATE_NO_MORE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

	public void setFooterState(int state) {
		// The loading and more states currently look the same: footer and button visible.
		if (state == LIST_STATE_LOADING) {
			footerView.setVisibility(View.VISIBLE);
			loadButton.setVisibility(View.VISIBLE);
		} else if (state == LIST_STATE_MORE) {
			footerView.setVisibility(View.VISIBLE);
			loadButton.setVisibility(View.VISIBLE);
		} else if (state == LIST_STATE_NO_MORE) {
			footerView.setVisibility(View.GONE);
			loadButton.setVisibility(View.GONE);
		}
	}

	public void resetLoading() {
		loading = false;
		// Footer visibility follows hasMore, but the button's own visibility is left as set
		// earlier.
		footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
	}

	public void notifyLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

    public void setHasMore(boolean hasMore) {
        // Clearing the flag here lets the next scroll to the end trigger another load when hasMore
        // is true.
        loading = false;
        this.hasMore = hasMore;
        setFooterState(hasMore ? LIST_STATE_MORE : LIST_STATE_NO_MORE);
    }

    public static boolean isLoading(PullAndLoadListView view) {
        return view.loading;
    }

    /**
     * Returns the value just set.
     */
    public static boolean setLoading(PullAndLoadListView view, boolean newLoading) {
        view.loading = newLoading;
        return newLoading;
    }
}
