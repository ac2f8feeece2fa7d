/*
 * Builds toasts whose content is either the custom_toast layout with its text filled in or a
 * caller-supplied view, always against the application context from AppHolder. The public helpers
 * drop empty text or a zero resource id. On the main looper they build and show at once; otherwise
 * they post the same build-and-show work to the handler from AppHolder.getClockHandler(). Every
 * show goes through the overridden show(), which cancels the toast last shown through this class,
 * so a new toast replaces it instead of queuing behind it.
 */
package com.melnodex.base.utils;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.runtime.AppHolder;
import com.melnodex.lib.R;

/**
 * Toast with a custom layout; showing one cancels the previously shown one.
 */
public class CustomToast extends Toast {

    /**
     * Last toast passed through show(), shared across all callers and threads; each show
     * overwrites it.
     */
    private static Toast currentToast;

    /**
     * Private, so instances come only from the build methods, which always pass the application
     * context.
     */
    private CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeTextToast(CharSequence text, int duration) {
        return buildTextToast(text, duration);
    }

    public static CustomToast makeViewToast(View view, int duration) {
        return buildViewToast(view, duration);
    }

    public static CustomToast makeResToast(int resId, int duration) {
        return buildResToast(resId, duration);
    }


    /**
     * Inflates custom_toast without a parent and writes the text into its toast_text view, so that
     * layout must contain a TextView with that id.
     */
    private static View inflateView(Context context, CharSequence text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(text);
        return view;
    }


    /**
     * Resolves the string on the calling thread, then builds exactly as a text toast, so resource
     * toasts get the same custom layout.
     */
    private static CustomToast buildResToast(int resId, int duration) {
        Application app = AppHolder.getApplication();
        return buildTextToast(app.getString(resId), duration);
    }

    /**
     * Uses the given view as is, without the custom layout; gravity is left to the caller.
     */
    private static CustomToast buildViewToast(View view, int duration) {
        Context context = AppHolder.getApplication();
        final CustomToast toast = new CustomToast(context);
        toast.setDuration(duration);
        toast.setView(view);
        return toast;
    }

    private static CustomToast buildTextToast(CharSequence text, int duration) {
        Context context = AppHolder.getApplication();
        final CustomToast toast = new CustomToast(context);
        toast.setDuration(duration);
        toast.setView(inflateView(context, text));
        return toast;
    }

    /**
     * The centred helpers set Gravity.CENTER with zero offsets; the Span variants keep their
     * styling because the SpannableString reaches the TextView as a CharSequence.
     */
    public static void showCenterSpan(final SpannableString msg) {
        if (TextUtils.isEmpty(msg))
            return;
        showToast(msg, Toast.LENGTH_SHORT, true);
    }

    public static void showCenter(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        showToast(msg, Toast.LENGTH_SHORT, true);
    }


    public static void showCenterLongSpan(final SpannableString msg) {
        if (TextUtils.isEmpty(msg))
            return;
        showToast(msg, Toast.LENGTH_LONG, true);
    }

    public static void showCenterLong(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        showToast(msg, Toast.LENGTH_LONG, true);
    }


    public static void showResLong(final int resId) {
        if (resId == 0)
            return;
        postOrShowRes(resId, Toast.LENGTH_LONG);
    }

    /**
     * Unlike the centred helpers, these keep the platform's default toast position.
     */
    public static void showLong(final CharSequence text) {
        if (TextUtils.isEmpty(text))
            return;
        showToast(text, Toast.LENGTH_LONG, false);
    }

    public static void showRes(final int resId) {
        if (resId == 0)
            return;
        postOrShowRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(final String text) {
        if (TextUtils.isEmpty(text))
            return;
        showToast(text, Toast.LENGTH_SHORT, false);
    }


    /**
     * Tests looper identity rather than a thread name; off the main looper, the resource is
     * resolved later, inside the posted Runnable.
     */
    private static void postOrShowRes(final int resId, final int duration) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            buildResToast(resId, duration).show();
        } else {
            AppHolder.getClockHandler().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    makeResToast(resId, duration).show();
                }
            });
        }
    }


    /**
     * isCenter is applied after building in both branches, because buildTextToast sets no gravity
     * itself.
     */
    private static void showToast(final CharSequence tip, final int duration, final boolean isCenter) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CustomToast toast = buildTextToast(tip, duration);
            if (isCenter) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        } else {
            AppHolder.getClockHandler().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    CustomToast toast = makeTextToast(tip, duration);
                    if (isCenter) {
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    toast.show();
                }
            });
        }
    }


    /**
     * Places the view at the top with a vertical offset of 40 pixels.
     */
    public static void showViewToast(final View view, final int duration) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CustomToast toast = buildViewToast(view, duration);
            toast.setGravity(Gravity.TOP, 0, 40);
            toast.show();
        } else {
            AppHolder.getClockHandler().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    CustomToast toast = makeViewToast(view, duration);
                    toast.setGravity(Gravity.TOP, 0, 40);
                    toast.show();
                }
            });
        }
    }


    /**
     * Cancelling before showing means a quick run of calls, for example three showShort calls in a
     * row, leaves only the last toast visible.
     */
    @Override
    public void show() {
        if (currentToast != null) {
            currentToast.cancel();
        }
        super.show();
        currentToast = this;
    }


}
