/*
 * Draws an edge as a straight line with a triangular notch or spike centred on it. The triangle's
 * base spans size·scale on each side of the midpoint, and its tip sits size·scale off the line.
 */
package com.brirerel;

import android.support.design.internal.Experimental;

@Experimental("The shapes API is currently experimental and subject to change")
public class TriangleEdge extends EdgeTreatment {
    private final float size;
    private final boolean inside;

    public TriangleEdge(float size, boolean inside) {
        this.size = size;
        this.inside = inside;
    }

    @Override
    public void draw(float length, float scale, ShapePath shapePath) {
        // length is halved unscaled, so it must already be in final units while size is scaled.
        // Example: length 100, size 5, scale 2 gives points (40,0), (50,±10), (60,0), (100,0).
        float halfLength = length / 2.0F;
        shapePath.lineTo(halfLength - this.size * scale, 0.0F);
        float height;
        // inside gives a positive y for the tip and outside a negative one; which side of the
        // shape that is depends on how the caller orients the edge.
        if (this.inside) {
            height = this.size;
        } else {
            height = -this.size;
        }

        shapePath.lineTo(halfLength, scale * height);
        shapePath.lineTo(this.size * scale + halfLength, 0.0F);
        shapePath.lineTo(length, 0.0F);
    }
}
