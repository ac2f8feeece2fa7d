/*
 * Shows a seek bar that draws a background image carrying a text label, which rides along the
 * track above or below the bar at the current progress. The constructor reads the styled
 * attributes, decodes the image and sets padding to make room for it. setText and touch events
 * call invalidate, and onDraw then places the image and label from the progress and the image
 * size. Nothing is drawn over the bar until setNeedBitmap(true) has been called and the text is
 * non-empty.
 */
package com.melnodex.opreatv.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.melnodex.opreatv.R;

@SuppressLint("AppCompatCustomView")
public class DuoSeekBar extends SeekBar {

    private Paint paint;
    private Bitmap displayBitmap;
    private float textY;
    private float textWidth;
    private boolean needBitmap;
    private int textColor;
    private float textSize;
    private String text;
    private float bitmapWidth;
    private float bitmapHeight;

    private int mode;
    private final static int MODE_TOP = 1;
    private final static int MODE_BOTTOM = 2;


    public DuoSeekBar(Context context) {
        this(context, null);
    }

    public DuoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取attrs属性文件数据
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DuoSeekBar);
        //读取指定属性值
        textColor = ta.getColor(1, -1);
        // Styleable entries are read by index, so these numbers must follow the attribute order
        // declared for DuoSeekBar.
        textSize = ta.getDimension(3, 15);
        int background = ta.getResourceId(0, R.drawable.bg_seekbar_display);
        mode = ta.getInt(2, MODE_TOP);
        displayBitmap = BitmapFactory.decodeResource(getResources(), background);
        bitmapWidth = displayBitmap.getWidth();
        bitmapHeight = displayBitmap.getHeight();
        ta.recycle();
        //实例化
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(textColor);//字体颜色
        paint.setTextSize(textSize);//字体大小

        // Side padding of half the image width lets an image drawn at x = w be centred on the
        // progress point, which sits at paddingLeft + w; the extra top or bottom padding leaves
        // room for the image.
        if (mode == MODE_TOP)
            setPadding((int) Math.ceil(bitmapWidth) / 2, (int) Math.ceil(bitmapHeight) + 5, (int) Math.ceil(bitmapWidth) / 2, 0);
        else
            setPadding((int) Math.ceil(bitmapWidth) / 2, 0, (int) Math.ceil(bitmapWidth) / 2, (int) Math.ceil(bitmapHeight) + 5);
    }

    private void getTextLocation() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textWidth = paint.measureText(text);//字体宽度
        // The baseline is set so the text's ascent-to-descent box is centred on half the image
        // height; with ascent -30, descent 8 and a 40px image it comes to -8 + 19 + 20 = 31.
        textY = -fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2 + bitmapHeight / 2;//字体垂直定位
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning when max is 0 also avoids the division by getMax() below.
        if (TextUtils.isEmpty(text) || getMax() == 0)
            return;


        // The label position is measured again on every draw because setText can change the text
        // at any time.
        getTextLocation();

        //滑动显示
        float w = (getProgressDrawable().getBounds().width() * (long) getProgress()) / getMax();
        //文字Y轴位置
        float textY0 = this.textY;

        //模式
        float modeHeight = 0;
        // In bottom mode the image and text are moved down by the image height plus 10 so they sit
        // below the bar.
        if (mode == MODE_BOTTOM)
            modeHeight = bitmapHeight + 10;
        float x = w + (bitmapWidth - textWidth) / 2;
        float y = textY0 + modeHeight;
        if (needBitmap) {
            canvas.drawBitmap(displayBitmap, w, modeHeight, paint);
            canvas.drawText(text, x, (float) (y + bitmapHeight * 0.16 / 2 - 10), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redrawing on every touch keeps the label following the thumb while it is dragged.
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * 控制显示以及隐藏Bitmap图片以及数值
     */
    public void setNeedBitmap(boolean needBitmap) {
        // This does not invalidate, so the change shows on the next redraw.
        this.needBitmap = needBitmap;
    }

    public void setText(String tempText) {
        text = tempText;
        invalidate();
    }
}
