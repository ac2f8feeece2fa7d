package com.font;

import android.graphics.Typeface;

import com.melnodex.opreatv.App;

/**
 * Typefaces shipped in the app's assets.
 */
public class FontLoader {

    /**
     * The typeface of the asset font file, or null when it can't be read.
     */
    public static Typeface getTypeface(String assetName) {
        try {
            return Typeface.createFromAsset(App.getContext().getAssets(), assetName);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
