/*
 * Default edge treatment: appends one straight line to (length, 0) and ignores scale. Subclasses
 * override draw to add detail.
 */
package com.brirerel;

import android.support.design.internal.Experimental;

@Experimental("The shapes API is currently experimental and subject to change")
public class EdgeTreatment {
    public void draw(float length, float scale, ShapePath shapePath) {
        shapePath.lineTo(length, 0.0F);
    }
}
