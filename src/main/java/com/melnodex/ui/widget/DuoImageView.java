/*
 * An ImageView that loads its image from drawable resource names given in XML or code: either one
 * plain image or a state list built from five suffixed names. It can also round its corners
 * through a corner helper, tint itself while pressed, call a listener once on its first draw, and
 * take its height from its width by a fixed ratio. The constructor reads the attributes, creates
 * the corner helper if needed, then resolves the image. When the helper exists, draw hands the
 * canvas to it, and drawContent runs the ImageView's own drawing.
 */
package com.melnodex.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melnodex.lib.R;
import com.app.roundcorner.RoundCornerHelper;

public class DuoImageView extends ImageView implements RoundCornerHelper.HostView {
	public static final String NORMAL_SUFFIX = "_normal";
	public static final String PRESSED_SUFFIX = "_pressed";
	public static final String DISABLED_SUFFIX = "_disabled";
	public static final String SELECTED_SUFFIX = "_selected";
	public static final String FOCUSED_SUFFIX = "_focused";
	private boolean addMask = false;
	/**
	 * 0xffffffff means "no mask colour set". With it and addMask false, no pressed tint is drawn.
	 */
	private int maskColor = 0xffffffff;

	private OnFirstDrawListener firstDrawListener;
	private float horizontalScale = 0;// 宽长比
	private float verticalScale = 0; // 高长比
	private RoundCornerHelper roundDrawer = null;
	/**
	 * Only a positive radius creates the corner helper. The default -1 leaves drawing unrounded.
	 */
	private float roundRadius = -1;
	private boolean firstDrawPending = true;

	public DuoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DuoImageView);
		String statusImageName = a.getString(R.styleable.DuoImageView_statusimage);
		String BkImageName = a.getString(R.styleable.DuoImageView_bkimage);
		addMask = a.getBoolean(R.styleable.DuoImageView_addmask, false);
		maskColor = a.getColor(R.styleable.DuoImageView_maskcolor, 0xffffffff);
		horizontalScale = a.getFloat(R.styleable.DuoImageView_hscale, 0);
		verticalScale = a.getFloat(R.styleable.DuoImageView_vscale, 0);
		roundRadius = a.getDimension(R.styleable.DuoImageView_round_view_radius, -1);
		a.recycle();

		// Rounded views are also forced to CENTER_CROP.
		if (roundRadius > 0) {
			roundDrawer = new RoundCornerHelper(this, roundRadius);
			setScaleType(ScaleType.CENTER_CROP);
		}
		final Resources resources = context.getResources();
		if (resources != null) {
			// bkimage takes precedence over statusimage. The name is looked up as a drawable in
			// the app's own package, and an id of 0 (not found) leaves the image unset.
			if (!TextUtils.isEmpty(BkImageName)) {
				int resid = resources.getIdentifier(BkImageName, "drawable", context.getPackageName());
				Drawable drawable = null;
				if (resid != 0) {
					try {
						drawable = getResources().getDrawable(resid);
					}catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if(drawable != null)
					super.setImageDrawable(drawable);
			} else if (!TextUtils.isEmpty(statusImageName)) {
				setStatusImage(statusImageName, context);
			}
		}
	}
	
	/**
	 * Entries are ordered normal, pressed, disabled, selected, focused, and an id of 0 means that
	 * image is absent.
	 */
	private StateListDrawable createStateDrawable(int[] images) {
		if (images.length < 3) {
			return null;
		}
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = images[0] == 0 ? null : getResources().getDrawable(images[0]);
		Drawable pressed = images[1] == 0 ? null : getResources().getDrawable(images[1]);
		Drawable disabled = images[2] == 0 ? null : getResources().getDrawable(images[2]);
		Drawable selected = images[3] == 0 ? null : getResources().getDrawable(images[3]);
		Drawable focused = images[4] == 0 ? null : getResources().getDrawable(images[4]);
		// StateListDrawable uses the first entry whose states all match, in the order added. So
		// pressed combinations and focus are checked before plain enabled, and the EMPTY_STATE_SET
		// entry, which matches anything, catches only states not matched above, such as disabled.
		bg.addState(View.PRESSED_FOCUSED_STATE_SET, pressed);
		if (focused != null)
			bg.addState(View.FOCUSED_STATE_SET, focused);
		bg.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		bg.addState(View.PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET, pressed);
		bg.addState(View.PRESSED_FOCUSED_SELECTED_STATE_SET, pressed);
		if (selected != null) {
			bg.addState(View.SELECTED_STATE_SET, selected);
		}

		bg.addState(View.ENABLED_STATE_SET, normal);
		if (disabled != null)
			bg.addState(View.EMPTY_STATE_SET, disabled);
		return bg;
	}

	@Override
	public void draw(Canvas canvas) {
		if(roundDrawer != null) {
			roundDrawer.draw(canvas);
		} else
			super.draw(canvas);
	}

	@Override
	public void drawContent(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		// Redraw on a press change only when a tint is in effect, since onDraw paints the tint
		// from isPressed().
		if(maskColor != 0xffffffff || addMask)
			invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			if(maskColor != 0xffffffff || addMask) {
				// If addMask is true and maskColor is unset, a translucent black (0x33000000) is
				// used; a custom maskColor is used as is.
				final int color = maskColor == 0xffffffff ? 0x33000000 : maskColor;
				canvas.drawColor(color);
			}
		}
		// The listener fires only on the first onDraw, so one set after that draw is never called.
		if(firstDrawPending) {
			firstDrawPending = false;
			if(firstDrawListener != null)
				firstDrawListener.onFirstDraw();
		}
	}
	
	public interface OnFirstDrawListener {
		void onFirstDraw();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(roundDrawer != null)
			roundDrawer.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Either ratio at 0 keeps normal measuring. Otherwise the height spec is ignored: for
		// example, width 300 with hscale 16 and vscale 9 gives 300 * 9 / 16 = 168.75, truncated to
		// 168.
		if (horizontalScale == 0 || verticalScale == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * verticalScale / horizontalScale);

			setMeasuredDimension(width, height);
		}
	}

	public void setBkImage(String bkImageName, Context context) {
		if (!TextUtils.isEmpty(bkImageName) && context != null) {
			final Resources resources = context.getResources();
			if (resources != null) {
				final String packName = context.getPackageName();
				final int resid = resources.getIdentifier(bkImageName, "drawable", packName);
				Drawable drawable = null;
				if (resid != 0) {
					try {
						drawable = getResources().getDrawable(resid);
					}catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if(drawable != null)
					super.setImageDrawable(drawable);
			}
		}
	}

	public void setFirstDrawListener(OnFirstDrawListener listener) {
		this.firstDrawListener = listener;
	}

	/**
	 * Takes the vertical ratio first. It does not request a new layout, so the change applies at
	 * the next measure pass.
	 */
	public void setScale(float vScale, float hScale) {
		this.horizontalScale = hScale;
		this.verticalScale = vScale;
	}

	/**
	 * Each of the five suffixed names is resolved on its own, and any missing one yields id 0 and
	 * is left out of the state list.
	 */
	public void setStatusImage(String fileName, Context context) {
		final String normalImage = fileName + NORMAL_SUFFIX;
		final String pressedImage = fileName + PRESSED_SUFFIX;
		final String disableImage = fileName + DISABLED_SUFFIX;
		final String selectedImage = fileName + SELECTED_SUFFIX;
		final String focusImage = fileName + FOCUSED_SUFFIX;
		final Resources resources = context.getResources();

		final int[] res = { resources.getIdentifier(normalImage, "drawable", context.getPackageName()), resources.getIdentifier(pressedImage, "drawable", context.getPackageName()),
                resources.getIdentifier(disableImage, "drawable", context.getPackageName()), resources.getIdentifier(selectedImage, "drawable", context.getPackageName()),
                resources.getIdentifier(focusImage, "drawable", context.getPackageName()) };
		try {
			super.setImageDrawable(createStateDrawable(res));
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView() {
		return this;
	}
}
