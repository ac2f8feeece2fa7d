package com.widget.holder;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.owen.R;

public class ViewHelper {

    private Context                 context;

    private int layoutId;

    private int       position;

    private Dialog    dialog;

    private View      view;

    private final SparseArray<View> views;

    private ViewHelper(Context mContext, ViewGroup parent, int layoutId,
            int pos) {
        this.context = mContext;
        this.position = pos;
        this.views = new SparseArray<View>();
        this.layoutId = layoutId;

        if (layoutId > 0) {
            view = LayoutInflater.from(mContext)
                    .inflate(layoutId, parent, false);
            view.setTag(R.id.tag_view_hold, this);
        }
    }

    public static ViewHelper createFromLayout(Context context, int layoutId) {
        return obtain(context, null, null, layoutId, 0);
    }

    public static ViewHelper createFromDialog(Context context, Dialog dialog) {
        return new ViewHelper(context, dialog);
    }

    public static ViewHelper createFromView(Context context, View view) {
        return new ViewHelper(context, view);
    }

    /**
     * Reuses the helper tagged on the convert view when it was built from the same layout,
     * otherwise inflates a new one.
     */
    public static ViewHelper obtain(Context context, View convertView,
            ViewGroup parent, int LayoutId, int pos) {
        if (convertView != null) {
            ViewHelper hold = (ViewHelper) convertView.getTag(R.id.tag_view_hold);
            if (hold != null && hold.getLayoutId() == LayoutId)
                return hold.setPosition(pos);
        }
        return new ViewHelper(context, parent, LayoutId, pos);
    }

    public static ViewHelper createFromLayoutIn(Context context,
            ViewGroup parent, int layoutId) {
        return obtain(context, null, parent, layoutId, 0);
    }

    public View getItemView() {
        return view;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings ("unchecked")
    public <T extends View> T getView(int viewId) {
        View v = views.get(viewId);
        if (null == v) {
            if (null != view) {
                v = view.findViewById(viewId);
            } else if (null != dialog) {
                v = dialog.findViewById(viewId);
            }
            views.put(viewId, v);
        }
        return (T) v;
    }

    /**
     * link a bitmap to a view as its background
     */
    public ViewHelper setBackgroundBitmap(int viewId, Bitmap bitmap) {
        Resources resources = context.getResources();
        return setBackgroundDrawable(viewId, new BitmapDrawable(resources, bitmap));
    }

    /**
     * link a drawable as background of a view system valid from SDK 16
     */
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
    public ViewHelper setBackgroundDrawable(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
        return this;
    }

    /**
     * Compatible function of setBackgroundResource
     */
    public ViewHelper setBackgroundResource2(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHelper setImageBitmap2(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public ViewHelper setImageDrawable2(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public ViewHelper setImageResource2(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * @param viewId
     *            trigged view id
     * @param listener
     *            event handler
     * @return holder itself
     */
    public ViewHelper setOnClickListener2(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHelper setOnFocusChangeListener2(int viewId, View.OnFocusChangeListener listener) {
        getView(viewId).setOnFocusChangeListener(listener);
        return this;
    }

    public ViewHelper setPosition(int position) {
        this.position = position;
        return this;
    }

    public ViewHelper setSingleLine2(int viewId, boolean singleLine) {
        ((TextView) getView(viewId)).setSingleLine(singleLine);
        return this;
    }

    /**
     * TextView (and it's subclass such as Button or EditText) setText by passing a reference to string resource
     */
    public ViewHelper setTextRes(int viewId, int textResId) {
        ((TextView) getView(viewId)).setText(textResId);
        return this;
    }

    /**
     * TextView (and it's subclass) setText by a formatted string and parameters passed from
     *
     * @param viewId
     *            trigged view id
     * @param formatRes
     *            string resource id to specify the formatting rule
     * @param vararg
     *            parameters used to format the resource
     * @return holder itself
     */
    public ViewHelper setFormattedText(int viewId, int formatRes, Object... vararg) {
        ((TextView) getView(viewId)).setText(
                context.getString(formatRes, vararg));
        return this;
    }

    /**
     * setText function which supports styled text
     *
     * @param viewId
     *            trigged view id
     * @param styledText
     *            the text description with style text we want
     * @return holder itself
     */
    public ViewHelper setSpannedText(int viewId, Spanned styledText) {
        ((TextView) getView(viewId)).setText(styledText);
        return this;
    }

    public ViewHelper setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHelper setTextColor2(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /**
     * TextView (and it's subclass such as Button or EditText) text color from a ColorStateList;
     * <p>
     * ColorState list will decide text color by widget state;
     */
    public ViewHelper setTextColorList(int viewId, ColorStateList textColorListRes) {
        ((TextView) getView(viewId)).setTextColor(textColorListRes);
        return this;
    }

    public ViewHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    private ViewHelper(Context context, View view) {
        this(context, null, 0, 0);
        this.view = view;
        view.setTag(R.id.tag_view_hold, this);
    }

    private ViewHelper(Context context, Dialog dialog) {
        this(context, null, 0, 0);
        this.dialog = dialog;
    }
}
