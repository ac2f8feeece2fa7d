package com.melnodex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melnodex.lib.R;

/**
 * A circular ImageView to display Rounded images
 */
public class CircleImageView extends ImageView {
    /**
     * A ColorDrawable has no intrinsic size, so a 2x2 bitmap is painted. The CLAMP shader
     * stretches the solid colour over the whole circle.
     */
    private static final int BITMAP_FALLBACK_SIZE = 2;
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_FILL_COLOR = Color.TRANSPARENT;
    private static final boolean DEFAULT_OVERLAY = false;

    private final RectF drawRect;
    private final RectF borderRect;
    private final Matrix shaderMatrix;
    private final Paint imagePaint;
    private final Paint borderPaint;
    private final Paint fillPaint;
    private int borderColor;
    private int borderWidth;
    private int fillColor;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float circleRadius;
    private float borderRadius;
    private ColorFilter colorFilter;
    private boolean disableCircularTransform;
    private boolean setupDone;
    private boolean pendingSetup;
    private boolean borderOverlay;

    public CircleImageView(final Context context) {
        super(context);

        drawRect = new RectF();
        borderRect = new RectF();

        shaderMatrix = new Matrix();

        imagePaint = new Paint();
        borderPaint = new Paint();
        fillPaint = new Paint();

        borderColor = DEFAULT_BORDER_COLOR;
        borderWidth = DEFAULT_BORDER_WIDTH;
        fillColor = DEFAULT_FILL_COLOR;

        init();
    }

    public CircleImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        drawRect = new RectF();
        borderRect = new RectF();

        shaderMatrix = new Matrix();

        imagePaint = new Paint();
        borderPaint = new Paint();
        fillPaint = new Paint();

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, DEFAULT_BORDER_COLOR);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, DEFAULT_OVERLAY);

        fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, DEFAULT_FILL_COLOR);

        a.recycle();

        init();
    }

    private void updateColorFilter() {
        if (imagePaint != null)
            imagePaint.setColorFilter(colorFilter);
    }

    /**
     * Largest square centered in the padded area. Example: 200x100 with no padding gives side 100
     * and left 50.
     */
    private RectF calculateBounds() {
        final int availableWidth  = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        final int sideLength = Math.min(availableWidth, availableHeight);

        final float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        final float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    /**
     * Return the color drawn behind the circle-shaped drawable.
     *
     * @return The color drawn behind the drawable
     */
    @Deprecated
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Set a color to be drawn behind the circle-shaped drawable. Note that
     * this has no effect if the drawable is opaque or no drawable is set.
     *
     * @param fillColor The color to be drawn behind the drawable
     */
    @Deprecated
    public void setFillColor(final int fillColor) {
        // Only a redraw is needed, because the fill does not change geometry or the shader.
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Set a color to be drawn behind the circle-shaped drawable. Note that
     * this has no effect if the drawable is opaque or no drawable is set.
     *
     * @param fillColorRes The color resource to be resolved to a color and
     *                     drawn behind the drawable
     */
    @Deprecated
    public void setFillColorResource(final int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    /**
     * Return the color of the border.
     *
     * @return The color of the border.
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set the color of the border.
     *
     * @param borderColor The color of the border.
     */
    public void setBorderColor(final int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * @deprecated Use {@link #setBorderColor} instead
     */
    @Deprecated
    public void setBorderColorResource(final int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    /**
     * Return the width of the border.
     *
     * @return The width of the border, in pixels.
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Set the width of the border.
     *
     * @param borderWidth The width of the border, in pixels.
     */
    public void setBorderWidth(final int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Border width changes both radii and the image inset, so the full setup is rerun.
        setupBitmap();
    }

    /**
     * Return the views overlay property.
     *
     * @return True if the view overlays it's border, false otherwise.
     */
    public boolean isBorderOverlay() {
        return borderOverlay;
    }

    /**
     * Set the borders overlay property. <br/>
     * <br/>
     * If true the border will be draw over the edge of the bitmap. <br/>
     * If false the border will be draw on the outside of the bitmap. <br/>
     * <br/>
     * <b>Note:</b> This only takes effect if the border is has a width.
     *
     * @param borderOverlay The views overlay property
     */
    public void setBorderOverlay(final boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        setupBitmap();
    }

    /**
     * Return the views circular transformation property.
     *
     * @return True if transformation is disabled, false otherwise.
     */
    public boolean isDisableCircularTransformation() {
        return disableCircularTransform;
    }

    /**
     * Set the circular transformation property.
     *
     * @param disableCircularTransformation The circular transformation property.
     */
    public void setDisableCircularTransformation(final boolean disableCircularTransformation) {
        if (disableCircularTransform == disableCircularTransformation) {
            return;
        }

        disableCircularTransform = disableCircularTransformation;
        // Disabling drops the bitmap so onDraw falls back to the plain ImageView drawing. Enabling
        // rebuilds the bitmap from the current drawable.
        loadBitmap();
    }

    private Bitmap getBitmapFromDrawable(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(BITMAP_FALLBACK_SIZE, BITMAP_FALLBACK_SIZE, BITMAP_CONFIG);
            } else {
                // A drawable without intrinsic size reports -1, which makes createBitmap throw.
                // The catch below then returns null, and the view draws nothing.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The ImageView super constructor can call the overridden image setters before this class's
     * fields are ready. setupBitmap then only sets pendingSetup, which this method replays.
     * pendingSetup and bitmap have no field initializers, so values set during super() survive.
     */
    private void init() {
        // The super call is needed because this class's own setScaleType only validates and never
        // applies the type.
        super.setScaleType(SCALE_TYPE);
        setupDone = true;

        if (pendingSetup) {
            setupBitmap();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(final ScaleType scaleType) {
        // Any type other than CENTER_CROP throws, including one set from XML during inflation.
        // CENTER_CROP itself is a no-op here because init() already applied it.
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format(
                    "ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(final boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException(
                    "adjustViewBounds not supported.");
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (disableCircularTransform) {
            super.onDraw(canvas);
            return;
        }

        if (bitmap == null) {
            return;
        }

        // The fill is drawn under the image so transparent bitmap pixels show it.
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), circleRadius, fillPaint);
        }

        canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), circleRadius, imagePaint);

        // The border is drawn last, over the image edge.
        if (borderWidth > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setupBitmap();
    }

    /**
     * Padding moves the bounds, so the geometry is recomputed.
     */
    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        super.setPadding(left, top, right, bottom);
        setupBitmap();
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        if (cf == colorFilter) {
            return;
        }

        this.colorFilter = cf;
        updateColorFilter();
        invalidate();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    private void loadBitmap() {
        if (disableCircularTransform) {
            bitmap = null;
        } else {
            bitmap = getBitmapFromDrawable(getDrawable());
        }
        setupBitmap();
    }

    private void setupBitmap() {
        if (!setupDone) {
            pendingSetup = true;
            return;
        }

        // Before layout the size is 0. onSizeChanged runs setup again once a size exists.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // Without a bitmap onDraw draws nothing. A redraw still clears the previous image.
        if (bitmap == null) {
            invalidate();
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        borderRect.set(calculateBounds());
        // The stroke is centered on its path, so the radius shrinks by half the width to keep it
        // inside the bounds. Example: side 100 and width 10 give radius 45, with the stroke
        // spanning 40 to 50.
        borderRadius = Math.min(
                (borderRect.height() - borderWidth) / 2,
                (borderRect.width() - borderWidth) / 2);

        drawRect.set(borderRect);

        if (!borderOverlay && borderWidth > 0) {
            // Insetting by width - 1 tucks the image 1 px under the border so no gap shows.
            // Example: side 100 and width 10 give drawRect 82 and radius 41, against the border's
            // inner edge at 40.
            drawRect.inset(borderWidth - 1, borderWidth - 1);
        }

        circleRadius = Math.min(drawRect.height() / 2, drawRect.width() / 2);

        updateColorFilter();
        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios without dividing, then scales so the bitmap covers drawRect and
        // centres the overflow. Example: a 200x100 bitmap in a 100x100 rect gives scale 1 and dx
        // -50.
        if ((float) bitmapWidth * drawRect.height() > drawRect.width() * (float) bitmapHeight) {
            scale = drawRect.height() / (float) bitmapHeight;
            dx = (drawRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawRect.width() / (float) bitmapWidth;
            dy = (drawRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels, then shifted to the rect origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + drawRect.left, (int) (dy + 0.5f) + drawRect.top);

        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        loadBitmap();
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        loadBitmap();
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        loadBitmap();
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);
        loadBitmap();
    }
}
