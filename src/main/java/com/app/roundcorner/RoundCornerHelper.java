/*
 * Clips whatever a host view draws to a rounded rectangle. The host forwards onLayout, which
 * records the view's size into bounds and passes it to an optional OutlineListener. The host then
 * forwards draw, which paints an opaque rounded mask into an offscreen layer and draws the host
 * content into a second layer composited with SRC_IN, so only pixels over the mask survive. Until
 * onLayout runs, bounds is empty and nothing shows.
 */
package com.app.roundcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class RoundCornerHelper {

    private View view;
    private HostView hostView;
    /**
     * Read in dp: init multiplies it by screen density once.
     */
    private float radius = 2.2f;
    private int width;
    private int height;
    private OutlineListener outlineListener;

    /**
     * Sentinel radius: any negative value makes draw use the view width as the corner radius.
     */
    public static final float abs_roung = -1;

    private final RectF bounds = new RectF();
    private final Paint contentPaint = new Paint();
    private final Paint maskPaint = new Paint();

    public RoundCornerHelper(HostView hostView) {
        this(hostView, 2.2f);
    }

    public RoundCornerHelper(HostView hostView, float radius) {
        this.radius = radius;
        this.view = hostView.getView();
        this.hostView = hostView;
        init();
    }

    private void init() {
        contentPaint.setAntiAlias(true);
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);

        float v = view.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, e.g. 2.2 at density 3 gives 6.6 px.
        radius *= v;
    }

    public void draw(Canvas canvas) {
        float r = radius;
        // With width 200, a radius of -1 resolves to 200.
        if (r < 0 || r == abs_roung) {
            r = width;
        }
        if (null != outlineListener) {
            outlineListener.drawClip(canvas, r, bounds);
        }
        // Outer layer receives the opaque mask shape.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, r, r, maskPaint);
        // Inner layer draws with SRC_IN, so on restore its pixels are kept only where the mask has
        // coverage.
        canvas.saveLayer(bounds, contentPaint, Canvas.ALL_SAVE_FLAG);
        hostView.drawContent(canvas);
        // Restores pair with the saves in reverse order: the first composites the content onto the
        // mask, the second composites the result onto the canvas.
        canvas.restore();
        canvas.restore();
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
            bounds.set(0, 0, width, height);
        }
        if (outlineListener != null) {
            // Receives the stored radius, which may still be negative, unlike drawClip, which gets
            // the resolved value.
            outlineListener.updateBounds(bounds, radius);
        }
    }

    public void setOutlineListener(OutlineListener outlineListener) {
        this.outlineListener = outlineListener;
    }

    public void setRadius(float radius) {
        // Stored as given, without the density scaling init applies.
        this.radius = radius;
        if (view != null) {
            view.invalidate();
        }
    }

    public interface OutlineListener {
        public void updateBounds(RectF bounds, float radius);

        public void drawClip(Canvas canvas, float radius, RectF bound);
    }

    public interface HostView {
        public View getView();

        public Context getContext();

        public void drawContent(Canvas canvas);
    }
}
