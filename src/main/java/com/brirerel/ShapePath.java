/*
 * Records drawing steps as a list of operations and later replays them onto an
 * android.graphics.Path. Each of lineTo, quadTo and addArc appends one operation and moves
 * currentX/currentY to that step's end point; reset sets the start and current points and empties
 * the list. drawTo replays the list in insertion order under a Matrix. Each operation maps the
 * whole path back through the inverse of that matrix, appends its segment in raw coordinates, then
 * maps the path forward again. That way points already in the path return to where they were, and
 * only the new segment picks up the transform.
 */
package com.brirerel;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.design.internal.Experimental;

import java.util.ArrayList;
import java.util.List;

@Experimental("The shapes API is currently experimental and subject to change")
public class ShapePath {
    /**
     * Only reset assigns startX/startY here; segment methods move only the current point.
     */
    public float startX;
    public float startY;
    public float currentX;
    public float currentY;

    /**
     * Final list, so reset clears it in place rather than replacing it.
     */
    private final List<ShapePath.PathOperation> operations;

    public ShapePath() {
        this.operations = new ArrayList<>();
        this.reset(0.0F, 0.0F);
    }

    public ShapePath(float startX, float startY) {
        this.operations = new ArrayList<>();
        this.reset(startX, startY);
    }

    /**
     * The arc's start point is not checked against the current point. Path.arcTo with forceMoveTo
     * false links any gap with a straight line when drawn.
     */
    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        ShapePath.ArcSegment arc = new ShapePath.ArcSegment(left, top, right, bottom);
        arc.startAngle = startAngle;
        arc.sweepAngle = sweepAngle;
        this.operations.add(arc);
        // End point on the ellipse at startAngle+sweepAngle degrees. For box (0,0,20,20), start
        // 180 and sweep 90, the end is 270°: x = 10 + 10·cos = 10, y = 10 + 10·(−1) = 0, so the
        // current point becomes (10, 0).
        double endAngle = startAngle + sweepAngle;
        this.currentX = (left + right) * 0.5F + (right - left) / 2.0F * (float) Math.cos(Math.toRadians(endAngle));
        this.currentY = (top + bottom) * 0.5F + (bottom - top) / 2.0F * (float) Math.sin(Math.toRadians(endAngle));
    }

    /**
     * Nothing is cleared, so replaying the same ShapePath into several Paths or under several
     * matrices draws the same segments each time.
     */
    public void drawTo(Matrix transform, Path path) {
        int size = this.operations.size();

        for(int i = 0; i < size; ++i) {
            this.operations.get(i).draw(transform, path);
        }

    }

    public void lineTo(float x, float y) {
        ShapePath.LineSegment line = new ShapePath.LineSegment();
        // The static setters return the value they store; that result is discarded here.
        LineSegment.setX(line, x);
        LineSegment.setY(line, y);
        this.operations.add(line);
        this.currentX = x;
        this.currentY = y;
    }

    public void quadTo(float controlX, float controlY, float endX, float endY) {
        ShapePath.QuadSegment quad = new ShapePath.QuadSegment();
        quad.controlX = controlX;
        quad.controlY = controlY;
        quad.endX = endX;
        quad.endY = endY;
        this.operations.add(quad);
        this.currentX = endX;
        this.currentY = endY;
    }

    /**
     * Clears all recorded operations too, so a ShapeBase that calls reset discards whatever was
     * drawn before it into this ShapePath.
     */
    public void reset(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
        this.currentX = startX;
        this.currentY = startY;
        this.operations.clear();
    }

    public static class LineSegment extends PathOperation {
        private float lineX;
        private float lineY;

        public LineSegment() {
        }

        public static float setX(ShapePath.LineSegment line, float x) {
            line.lineX = x;
            return x;
        }

        public static float setY(ShapePath.LineSegment line, float y) {
            line.lineY = y;
            return y;
        }

        @Override
        public void draw(Matrix transform, Path path) {
            // transform must be invertible for earlier points to return unchanged; Matrix.invert
            // leaves the target untouched and returns false otherwise.
            Matrix inverse = this.matrix;
            transform.invert(inverse);
            path.transform(inverse);
            path.lineTo(this.lineX, this.lineY);
            path.transform(transform);
        }
    }

    public static class QuadSegment extends PathOperation {
        public float controlX;
        public float controlY;
        public float endX;
        public float endY;

        public QuadSegment() {
        }

        @Override
        public void draw(Matrix transform, Path path) {
            Matrix inverse = this.matrix;
            transform.invert(inverse);
            path.transform(inverse);
            path.quadTo(this.controlX, this.controlY, this.endX, this.endY);
            path.transform(transform);
        }
    }

    public static class ArcSegment extends PathOperation {
        /**
         * One RectF shared by all ArcSegment instances and overwritten on each draw; its contents
         * hold only for the arcTo call that follows.
         */
        private static final RectF bounds = new RectF();
        public float bottom;
        public float left;
        public float right;
        public float startAngle;
        public float sweepAngle;
        public float top;

        public ArcSegment(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void draw(Matrix transform, Path path) {
            Matrix inverse = this.matrix;
            transform.invert(inverse);
            path.transform(inverse);
            bounds.set(this.left, this.top, this.right, this.bottom);
            path.arcTo(bounds, this.startAngle, this.sweepAngle, false);
            path.transform(transform);
        }
    }

    public abstract static class PathOperation {
        /**
         * Each operation owns one Matrix, which its draw reuses to hold the inverse of the
         * transform instead of allocating a new one per call.
         */
        public final Matrix matrix = new Matrix();

        public PathOperation() {
        }

        public abstract void draw(Matrix transform, Path path);
    }
}
