/*
 * Draws a quarter-circle corner into a ShapePath. The path restarts at (0, radius·scale), then
 * gets a 90° arc of a circle whose diameter is 2·radius·scale, starting at 180° plus angle.
 */
package com.brirerel;

import android.support.design.internal.Experimental;

@Experimental("The shapes API is currently experimental and subject to change")
public class ArcShape extends ShapeBase {
    private final float radius;

    public ArcShape(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(float angle, float scale, ShapePath shapePath) {
        shapePath.reset(0.0F, this.radius * scale);
        float diameter = this.radius * 2.0F * scale;
        // With angle 0 the arc runs from 180° to 270°. For radius 10 and scale 1 it goes from (0,
        // 10) to (10, 0) inside the 20×20 box.
        shapePath.addArc(0.0F, 0.0F, diameter, diameter, 180.0F + angle, 90.0F);
    }
}
