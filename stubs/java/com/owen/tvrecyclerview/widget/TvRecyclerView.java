// Stand-in for the TV list widget (com.owen:tv-recyclerview, not served by any registry): a
// RecyclerView for the D-pad. Focus moves between the items with the arrow keys; an item that
// gains focus becomes the selected one and is reported to the listener's b(), the item that loses
// it to a(); OK / ENTER or a click on an item is reported to c(). Obfuscated member names are the
// ones the callers use. With no layout manager given in XML, it lays out with a
// V7LinearLayoutManager in the XML's android:orientation (vertical by default).
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

public class TvRecyclerView extends RecyclerView {

    /** The item listener: a = an item lost focus, b = an item gained focus, c = an item clicked. */
    public interface c {
        void a(TvRecyclerView parent, View itemView, int position);

        void b(TvRecyclerView parent, View itemView, int position);

        void c(TvRecyclerView parent, View itemView, int position);
    }

    /** The item listener under its plain name. */
    public interface OnItemListener extends c {
    }

    private c itemListener;
    private boolean selectedItemCentered;
    private int selectedPosition = NO_POSITION;
    private int pendingSelection = NO_POSITION;

    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View itemView) {
            if (itemListener != null) {
                itemListener.c(TvRecyclerView.this, itemView, getChildAdapterPosition(itemView));
            }
        }
    };

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChange = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(final View oldFocus, final View newFocus) {
            // Focus that an item takes while the list lays out is reported after the layout, when
            // the listener may change items.
            if (isComputingLayout()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onGlobalFocusChanged(oldFocus, newFocus);
                    }
                });
                return;
            }
            View oldItem = oldFocus == null ? null : findContainingItemView(oldFocus);
            View newItem = newFocus == null ? null : findContainingItemView(newFocus);
            // Focus handed from an item's old view to its new one (a rebind after
            // notifyItemChanged) is no change of item.
            if (oldItem == newItem || (oldItem != null && newItem != null
                    && getChildAdapterPosition(newItem) == selectedPosition)) {
                return;
            }
            if (oldItem != null && itemListener != null) {
                itemListener.a(TvRecyclerView.this, oldItem, getChildAdapterPosition(oldItem));
            }
            if (newItem != null) {
                selectedPosition = getChildAdapterPosition(newItem);
                if (selectedItemCentered) {
                    centre(newItem);
                }
                if (itemListener != null) {
                    itemListener.b(TvRecyclerView.this, newItem, selectedPosition);
                }
            }
        }
    };

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
            int orientation = a.getInt(0, VERTICAL);
            a.recycle();
            setLayoutManager(new V7LinearLayoutManager(context, orientation, false));
        }
    }

    public void setOnItemListener(c listener) {
        itemListener = listener;
    }

    /** Whether the selected item is scrolled to the middle of the list. */
    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemCentered = centered;
    }

    /** The position of the item that last gained focus, or -1. */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Scrolls to position and gives its item focus, once the next layout shows it. */
    public void setSelection(int position) {
        pendingSelection = position;
        scrollToPosition(position);
        focusPendingSelection();
    }

    private void focusPendingSelection() {
        if (pendingSelection == NO_POSITION) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(pendingSelection);
        if (holder != null) {
            pendingSelection = NO_POSITION;
            holder.itemView.requestFocus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        focusPendingSelection();
        pendingSelection = NO_POSITION;
    }

    public int getFirstVisiblePosition() {
        LayoutManager layout = getLayoutManager();
        return layout instanceof android.support.v7.widget.LinearLayoutManager
                ? ((android.support.v7.widget.LinearLayoutManager) layout).findFirstVisibleItemPosition() : NO_POSITION;
    }

    public int getLastVisiblePosition() {
        LayoutManager layout = getLayoutManager();
        return layout instanceof android.support.v7.widget.LinearLayoutManager
                ? ((android.support.v7.widget.LinearLayoutManager) layout).findLastVisibleItemPosition() : NO_POSITION;
    }

    public int getItemCount() {
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    /**
     * Whether there are more pages. The callers load them from their own scroll listeners, and
     * the list starts no loading itself, so nothing here depends on it.
     */
    public void setHasMoreData(boolean hasMoreData) {
    }

    /** Ends a round of loading more (the callers' obfuscated name): see setHasMoreData. */
    public void U1() {
    }

    /** addOnScrollListener, under the callers' obfuscated name. */
    public void l(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /** smoothScrollToPosition, under the callers' obfuscated name. */
    public void w1(int position) {
        smoothScrollToPosition(position);
    }

    /** isComputingLayout, under the callers' obfuscated name. */
    public boolean d2() {
        return isComputingLayout();
    }

    private void centre(View item) {
        LayoutManager layout = getLayoutManager();
        int dx = layout != null && layout.canScrollHorizontally() ? (item.getLeft() + item.getRight() - getWidth()) / 2 : 0;
        int dy = layout != null && layout.canScrollVertically() ? (item.getTop() + item.getBottom() - getHeight()) / 2 : 0;
        smoothScrollBy(dx, dy);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setFocusable(true);
        child.setOnClickListener(itemClick);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        ViewHolder selected = selectedPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(selectedPosition);
        if (selected != null && selected.itemView.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        View item = getFocusedChild();
        int direction = key == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : key == KeyEvent.KEYCODE_DPAD_RIGHT ? FOCUS_RIGHT
                : key == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP : key == KeyEvent.KEYCODE_DPAD_DOWN ? FOCUS_DOWN : 0;
        if (item != null && direction != 0 && !super.dispatchKeyEvent(event)) {
            // An arrow that the focused item leaves alone moves focus to the next item of the
            // list, scrolling it in; at the list's edge it is left to the screen.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            View next = focusSearch(item.findFocus(), direction);
            return next != null && findContainingItemView(next) != null && next.requestFocus(direction);
        }
        if (item != null && item.findFocus() != item
                && (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER)) {
            // A view inside the item holds focus: OK clicks the item itself.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                item.performClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChange);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChange);
        super.onDetachedFromWindow();
    }
}
