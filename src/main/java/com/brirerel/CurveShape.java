/*
 * Draws a straight cut across a corner. The path restarts at (0, size·scale) and a single line
 * runs to a point placed by angle on a circle of radius size·scale.
 */
package com.brirerel;

import android.support.design.internal.Experimental;

@Experimental("The shapes API is currently experimental and subject to change")
public class CurveShape extends ShapeBase {
    private final float size;

    public CurveShape(float size) {
        this.size = size;
    }

    @Override
    public void draw(float angle, float scale, ShapePath shapePath) {
        shapePath.reset(0.0F, this.size * scale);
        // Math.sin and Math.cos read angle in radians. With angle 0 the end point is (0,
        // size·scale), the same as the start point.
        float x = (float)((double)this.size * Math.sin((double)angle) * (double)scale);
        float y = (float)((double)this.size * Math.cos((double)angle) * (double)scale);
        shapePath.lineTo(x, y);
    }
}
