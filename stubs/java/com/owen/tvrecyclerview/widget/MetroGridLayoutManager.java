// Stand-in for the TV list widget (com.owen:tv-recyclerview, not served by any registry): the
// "metro" grid of TvRecyclerView, where each tile says in its LayoutParams how many columns it
// spans (b) and how many rows (a). A layout XML names it in app:layoutManager, with app:spanCount
// (the columns). Column spans are honoured per view type, learnt from the tiles bound (from the
// layout after the first tile of a type is bound); a row is as tall as its tallest tile.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public class MetroGridLayoutManager extends GridLayoutManager {

    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        /** Rows spanned. */
        public int a = 1;
        /** Columns spanned. */
        public int b = 1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Columns spanned, by view type. */
    private final SparseIntArray columnSpans = new SparseIntArray();
    private RecyclerView recyclerView;

    public MetroGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recyclerView == null || recyclerView.getAdapter() == null) {
                    return 1;
                }
                int type = recyclerView.getAdapter().getItemViewType(position);
                return Math.max(1, Math.min(getSpanCount(), columnSpans.get(type, 1)));
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        boolean changed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int type = getItemViewType(child);
            if (columnSpans.get(type, 1) != params.b) {
                columnSpans.put(type, params.b);
                changed = true;
            }
        }
        if (changed) {
            getSpanSizeLookup().invalidateSpanIndexCache();
            postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return getOrientation() == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return new LayoutParams(context, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
        return params instanceof LayoutParams;
    }
}
