package com.viewutil;

import android.view.View;

/**
 * Finds the views of one root view by id.
 */
public class ViewFinder {

    private final View rootView;

    public ViewFinder(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) rootView.findViewById(id);
    }
}
