/*
 * Picks the `InnerScroll` adapter that matches the runtime type of the view it is given. It
 * returns null for any other type, and `InnerScrollView` then behaves like a plain `ScrollView`.
 */
package com.melnodex.ui.widget.innerscroll;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.scroll.InnerScroll;

public class InnerScrollFactory {

    public static <T> InnerScroll createInnerScroll(T obj) {
        if (obj instanceof ListView) {
            return new ListInnerScroll((ListView) obj);
        } else if (obj instanceof ScrollView) {
            return new ScrollInnerScroll((ScrollView) obj);
        } else if (obj instanceof GridView) {
            return new GridInnerScroll((GridView) obj);
        }
        return null;
    }
}
