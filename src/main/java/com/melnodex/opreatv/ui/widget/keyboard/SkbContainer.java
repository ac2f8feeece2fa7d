package com.melnodex.opreatv.ui.widget.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.keyboard.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-screen keyboard of search and login, for the remote: keys come from a keyboard xml
 * (res/xml, android.inputmethodservice.Keyboard format), the D-pad moves the selection while the
 * view has focus, and OK, the delete key and BACK go to the SoftKeyBoardListener. The fragment
 * hands its keys in through handleKeyEvent.
 */
public class SkbContainer extends View {

    private final List<List<SoftKey>> rows = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SoftKeyBoardListener listener;
    private int row;
    private int col;
    private SoftKey fromKey;
    private float moveFraction = 1f;
    private boolean moveSoftKey;
    private boolean animated = true;
    private boolean selectFront = true;
    private int moveDuration;
    private RectF selectPadding = new RectF();

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the keys row by row and selects the first one.
     */
    public void setSkbLayout(int xmlId) {
        Keyboard keyboard = new Keyboard(getContext(), xmlId);
        float width = keyboard.getMinWidth();
        float height = keyboard.getHeight();
        rows.clear();
        int lastY = -1;
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.y != lastY) {
                rows.add(new ArrayList<SoftKey>());
                lastY = key.y;
            }
            RectF bounds = new RectF(key.x / width, key.y / height, (key.x + key.width) / width, (key.y + key.height) / height);
            String value = key.label != null ? key.label.toString() : null;
            rows.get(rows.size() - 1).add(new SoftKey(key.codes[0], value, bounds));
        }
        row = 0;
        col = 0;
        fromKey = null;
        setSelectKey(rows.get(0).get(0));
    }

    public void setOnSoftKeyBoardListener(SoftKeyBoardListener listener) {
        this.listener = listener;
    }

    public SoftKey getSelectKey() {
        return rows.isEmpty() ? null : rows.get(row).get(col);
    }

    /**
     * Moves the selection to the key and shows it there.
     */
    public void setSelectKey(SoftKey key) {
        for (int r = 0; r < rows.size(); r++) {
            int c = rows.get(r).indexOf(key);
            if (c >= 0) {
                SoftKey old = getSelectKey();
                old.setFocused(false);
                row = r;
                col = c;
                key.setFocused(true);
                if (old != key && moveSoftKey && animated && moveDuration > 0) {
                    fromKey = old;
                    moveFraction = 0f;
                    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(moveDuration);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            moveFraction = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    animator.start();
                }
                invalidate();
                return;
            }
        }
    }

    /** Whether the selection frame slides from key to key. */
    public void setMoveSoftKey(boolean moveSoftKey) {
        this.moveSoftKey = moveSoftKey;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setMoveDuration(int moveDuration) {
        this.moveDuration = moveDuration;
    }

    /** Whether the selection frame is drawn over the keys or under them. */
    public void setSelectSofkKeyFront(boolean selectFront) {
        this.selectFront = selectFront;
    }

    /** How far the selection frame reaches beyond the key on each side. */
    public void setSoftKeySelectPadding(RectF padding) {
        this.selectPadding = padding;
    }

    /**
     * The keyboard's part of a key press, while it has focus: the D-pad moves the selection
     * (false at an edge, so that focus can leave), OK clicks the selected key, the delete key and
     * BACK report to the listener.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (!isFocused() || rows.isEmpty()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return select(row, col - 1);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return select(row, col + 1);
            case KeyEvent.KEYCODE_DPAD_UP:
                return select(row - 1, nearestColumn(row - 1));
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return select(row + 1, nearestColumn(row + 1));
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (listener != null && event.isLongPress()) {
                    listener.onKeyLongClick(getSelectKey());
                } else if (listener != null && event.getRepeatCount() == 0) {
                    listener.onKeyClick(getSelectKey());
                }
                return true;
            case KeyEvent.KEYCODE_DEL:
                if (listener != null) {
                    listener.onDelete(getSelectKey());
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onClose(getSelectKey());
                }
                return true;
            default:
                return false;
        }
    }

    private boolean select(int r, int c) {
        if (r < 0 || r >= rows.size() || c < 0 || c >= rows.get(r).size()) {
            return false;
        }
        setSelectKey(rows.get(r).get(c));
        return true;
    }

    /** The key of another row that lies nearest under or over the selected one. */
    private int nearestColumn(int r) {
        if (r < 0 || r >= rows.size()) {
            return -1;
        }
        float x = getSelectKey().bounds.centerX();
        int best = 0;
        for (int c = 1; c < rows.get(r).size(); c++) {
            if (Math.abs(rows.get(r).get(c).bounds.centerX() - x) < Math.abs(rows.get(r).get(best).bounds.centerX() - x)) {
                best = c;
            }
        }
        return best;
    }

    private RectF keyRect(SoftKey key) {
        return new RectF(key.bounds.left * getWidth(), key.bounds.top * getHeight(),
                key.bounds.right * getWidth(), key.bounds.bottom * getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!selectFront) {
            drawSelection(canvas);
        }
        float gap = getResources().getDisplayMetrics().density * 3;
        paint.setTextAlign(Paint.Align.CENTER);
        for (List<SoftKey> keys : rows) {
            for (SoftKey key : keys) {
                RectF rect = keyRect(key);
                rect.inset(gap, gap);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(key.isFocused() ? Color.rgb(0xE0, 0x8A, 0x1E) : Color.rgb(0x3A, 0x3A, 0x3A));
                canvas.drawRoundRect(rect, gap, gap, paint);
                if (key.getValue() != null) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(rect.height() * 0.4f);
                    canvas.drawText(key.getValue(), rect.centerX(), rect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
                }
            }
        }
        if (selectFront) {
            drawSelection(canvas);
        }
    }

    private void drawSelection(Canvas canvas) {
        SoftKey key = getSelectKey();
        if (key == null || !key.isFocused()) {
            return;
        }
        RectF rect = keyRect(key);
        if (fromKey != null && moveFraction < 1f) {
            RectF from = keyRect(fromKey);
            rect.set(from.left + (rect.left - from.left) * moveFraction, from.top + (rect.top - from.top) * moveFraction,
                    from.right + (rect.right - from.right) * moveFraction, from.bottom + (rect.bottom - from.bottom) * moveFraction);
        }
        rect.set(rect.left - selectPadding.left, rect.top - selectPadding.top, rect.right + selectPadding.right, rect.bottom + selectPadding.bottom);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, 8, 8, paint);
    }
}
