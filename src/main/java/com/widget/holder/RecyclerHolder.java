/*
 * ViewHolder that wraps a ViewHelper and uses the helper's item view as its itemView. It is built
 * either by inflating a layout into a parent or by wrapping an existing helper, and getHelper
 * exposes the helper for binding.
 */
package com.widget.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class RecyclerHolder extends RecyclerView.ViewHolder {

    private ViewHelper helper;

    private RecyclerHolder(ViewHelper helper) {
        super(helper.getItemView());
        this.helper = helper;
    }

    public static RecyclerHolder createHolder(Context context, ViewGroup parent, int layoutId) {
        ViewHelper helper = ViewHelper.createFromLayoutIn(context, parent, layoutId);
        return new RecyclerHolder(helper);
    }

    public static RecyclerHolder wrapHelper(ViewHelper helper) {
        return new RecyclerHolder(helper);
    }

    public ViewHelper getHelper() {
        return helper;
    }

}
