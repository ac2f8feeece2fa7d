/*
 * Corner treatment whose draw adds nothing to the path; ArcShape and CurveShape override draw to
 * add their geometry.
 */
package com.brirerel;

import android.support.design.internal.Experimental;

@Experimental("The shapes API is currently experimental and subject to change")
public class ShapeBase {
    public void draw(float angle, float scale, ShapePath shapePath) {
    }
}
