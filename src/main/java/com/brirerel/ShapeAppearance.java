/*
 * Holds a shape's four corner treatments and four edge treatments, each slot a plain reference
 * that callers read and replace through getters and setters. Every slot starts at one of two
 * shared static defaults: a corner whose draw adds nothing and an edge that draws a straight line.
 * Setters store exactly what they are given, with no null check and no copying, so one instance
 * can fill several slots at once. This class only stores the choices; the code that walks the
 * slots and calls each draw lives outside it.
 */
package com.brirerel;

import android.support.design.internal.Experimental;

@Experimental("The shapes API is currently experimental and subject to change")
public class ShapeAppearance {
    /**
     * ShapeBase and EdgeTreatment carry no fields, so one instance of each is shared by every
     * ShapeAppearance.
     */
    private static final ShapeBase DEFAULT_CORNER = new ShapeBase();
    private static final EdgeTreatment DEFAULT_EDGE = new EdgeTreatment();
    /**
     * Corner slots run clockwise from top-left; each may hold the same object as another slot.
     */
    private ShapeBase topLeftCorner;
    private ShapeBase topRightCorner;
    private ShapeBase bottomRightCorner;
    private ShapeBase bottomLeftCorner;
    /**
     * Edge slots start at DEFAULT_EDGE until a setter replaces them.
     */
    private EdgeTreatment topEdge;
    private EdgeTreatment rightEdge;
    private EdgeTreatment bottomEdge;
    private EdgeTreatment leftEdge;

    /**
     * Every new instance points all four corners at DEFAULT_CORNER and all four edges at
     * DEFAULT_EDGE, so no slot starts null.
     */
    public ShapeAppearance() {
        this.topLeftCorner = DEFAULT_CORNER;
        this.topRightCorner = DEFAULT_CORNER;
        this.bottomRightCorner = DEFAULT_CORNER;
        this.bottomLeftCorner = DEFAULT_CORNER;
        this.topEdge = DEFAULT_EDGE;
        this.rightEdge = DEFAULT_EDGE;
        this.bottomEdge = DEFAULT_EDGE;
        this.leftEdge = DEFAULT_EDGE;
    }

    public EdgeTreatment getBottomEdge() {
        return this.bottomEdge;
    }

    public ShapeBase getBottomLeftCorner() {
        return this.bottomLeftCorner;
    }

    public ShapeBase getBottomRightCorner() {
        return this.bottomRightCorner;
    }

    public EdgeTreatment getLeftEdge() {
        return this.leftEdge;
    }

    public EdgeTreatment getRightEdge() {
        return this.rightEdge;
    }

    public EdgeTreatment getTopEdge() {
        return this.topEdge;
    }

    public ShapeBase getTopLeftCorner() {
        return this.topLeftCorner;
    }

    public ShapeBase getTopRightCorner() {
        return this.topRightCorner;
    }

    /**
     * Puts the one given instance in all four corner slots; a null argument clears all four.
     */
    public void setAllCorners(ShapeBase corner) {
        this.topLeftCorner = corner;
        this.topRightCorner = corner;
        this.bottomRightCorner = corner;
        this.bottomLeftCorner = corner;
    }

    public void setAllEdges(EdgeTreatment edge) {
        this.leftEdge = edge;
        this.topEdge = edge;
        this.rightEdge = edge;
        this.bottomEdge = edge;
    }

    public void setBottomEdge(EdgeTreatment bottomEdge) {
        this.bottomEdge = bottomEdge;
    }

    public void setBottomLeftCorner(ShapeBase bottomLeftCorner) {
        this.bottomLeftCorner = bottomLeftCorner;
    }

    public void setBottomRightCorner(ShapeBase bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
    }

    /**
     * Arguments go clockwise from top-left: top-left, top-right, bottom-right, bottom-left.
     */
    public void setCorners(ShapeBase topLeftCorner, ShapeBase topRightCorner, ShapeBase bottomRightCorner, ShapeBase bottomLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        this.topRightCorner = topRightCorner;
        this.bottomRightCorner = bottomRightCorner;
        this.bottomLeftCorner = bottomLeftCorner;
    }

    /**
     * Argument order here starts at left, then top, right, bottom, unlike setCorners, which starts
     * at top-left; swapping them assigns the wrong sides.
     */
    public void setEdges(EdgeTreatment leftEdge, EdgeTreatment topEdge, EdgeTreatment rightEdge, EdgeTreatment bottomEdge) {
        this.leftEdge = leftEdge;
        this.topEdge = topEdge;
        this.rightEdge = rightEdge;
        this.bottomEdge = bottomEdge;
    }

    public void setLeftEdge(EdgeTreatment leftEdge) {
        this.leftEdge = leftEdge;
    }

    public void setRightEdge(EdgeTreatment rightEdge) {
        this.rightEdge = rightEdge;
    }

    public void setTopEdge(EdgeTreatment topEdge) {
        this.topEdge = topEdge;
    }

    public void setTopLeftCorner(ShapeBase topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
    }

    public void setTopRightCorner(ShapeBase topRightCorner) {
        this.topRightCorner = topRightCorner;
    }
}
