// Stand-in for the TV tab widget (com.owen.tab, not served by any registry): a row of text tabs
// that takes focus as a whole. LEFT and RIGHT select the tab beside the selected one; selecting
// tells the listeners (d) which tab was left (a), chosen (b) or chosen again (c). Adding a tab
// selects nothing. Obfuscated member names are the ones the callers use.
package com.owen.tab;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TvTabLayout extends HorizontalScrollView {

    private static final int TEXT_NORMAL = 0xFFB0B0B0;
    private static final int TEXT_SELECTED = 0xFFFFFFFF;
    private static final int BACKGROUND_FOCUSED = 0xFF2E7DD1;

    /** The tab listener: a = a tab left, b = a tab chosen, c = the selected tab chosen again. */
    public interface d {
        void a(f tab);

        void b(f tab);

        void c(f tab);
    }

    /** A tab: C sets its text, x its icon; k is its position, n its text. */
    public static class f {
        private final TextView view;
        private TvTabLayout parent;

        f(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(TEXT_NORMAL);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, 0, padding, 0);
            view.setCompoundDrawablePadding(padding / 4);
        }

        public f C(CharSequence text) {
            view.setText(text);
            return this;
        }

        public f x(int iconResId) {
            view.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            return this;
        }

        public int k() {
            return parent == null ? -1 : parent.tabs.indexOf(this);
        }

        public CharSequence n() {
            return view.getText();
        }
    }

    private final LinearLayout strip;
    private final List<f> tabs = new ArrayList<>();
    private final List<d> listeners = new ArrayList<>();
    private int selected = -1;

    public TvTabLayout(Context context) {
        this(context, null);
    }

    public TvTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** A new tab, not yet added. */
    public f Q() {
        return new f(getContext());
    }

    /** Adds tab at the end. */
    public void w(f tab) {
        x(tab, tabs.size());
    }

    /** Adds tab at index. */
    public void x(f tab, int index) {
        tab.parent = this;
        tabs.add(index, tab);
        strip.addView(tab.view, index, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (selected >= index) {
            selected++;
        }
    }

    /** Removes the tab at index. */
    public void Y(int index) {
        f tab = tabs.remove(index);
        strip.removeView(tab.view);
        tab.parent = null;
        if (selected == index) {
            selected = -1;
        } else if (selected > index) {
            selected--;
        }
    }

    /** Removes every tab. */
    public void V() {
        for (f tab : tabs) {
            tab.parent = null;
        }
        tabs.clear();
        strip.removeAllViews();
        selected = -1;
    }

    /** Selects the tab at index; an index outside the tabs is ignored. */
    public void a0(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        f tab = tabs.get(index);
        if (index == selected) {
            for (d listener : new ArrayList<>(listeners)) {
                listener.c(tab);
            }
            return;
        }
        f old = selected >= 0 ? tabs.get(selected) : null;
        selected = index;
        refresh();
        smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
        for (d listener : new ArrayList<>(listeners)) {
            if (old != null) {
                listener.a(old);
            }
            listener.b(tab);
        }
    }

    /** Adds a listener. */
    public void v(d listener) {
        listeners.add(listener);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && selected > 0) {
            a0(selected - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && selected < tabs.size() - 1) {
            a0(selected + 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        refresh();
    }

    /** The selected tab is white, on a blue ground while the row has focus. */
    private void refresh() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView view = tabs.get(i).view;
            boolean isSelected = i == selected;
            view.setSelected(isSelected);
            view.setTextColor(isSelected ? TEXT_SELECTED : TEXT_NORMAL);
            view.setBackgroundColor(isSelected && isFocused() ? BACKGROUND_FOCUSED : 0);
        }
    }
}
