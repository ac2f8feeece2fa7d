/*
 * Builds SpannableStrings that style the first occurrence of a substring inside a larger text with
 * color, pixel size, bold or underline. formatHighlightedString fills a string resource with the
 * highlight first and then hands the result to highlightText.
 */
package com.melnodex.opreatv.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;

public class SpanUtils {
    
    /**
     * Only the first match is styled. A color of 0, or a size of 0 or less, skips that span. If
     * highlightText does not occur in content, start is -1 and setSpan throws. The exception is
     * caught, so the text comes back without styling.
     */
    public static SpannableString highlightText(String content, String highlightText, @ColorInt int color, int size, boolean isBold) {
        SpannableString spanText = new SpannableString(content);
        if (content != null && highlightText != null) {
            int start = content.indexOf(highlightText);
            int end = start + highlightText.length();
            try {
                if (color != 0) {
                    spanText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (size > 0) {
                    // AbsoluteSizeSpan with a plain int takes the size in pixels.
                    spanText.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (isBold) {
                    spanText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spanText;
    }
    
    /**
     * Matches the same way as highlightText. The underline span is exclusive-inclusive, so text
     * inserted right after the match would also be underlined.
     */
    public static SpannableString underlineText(String content, String highlightText, @ColorInt int color, boolean underline) {
        SpannableString spanText = new SpannableString(content);
        if (content != null && highlightText != null) {
            int start = content.indexOf(highlightText);
            int end = start + highlightText.length();
            try {
                if (color != 0) {
                    spanText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (underline) {
                    spanText.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spanText;
    }
    
    /**
     * The highlight is substituted before the search, so an earlier copy in the fixed part of the
     * format gets styled instead. For example, format "%1$s items" with "3" gives "3 items",
     * styled from 0 to 1.
     */
    public static SpannableString formatHighlightedString(Context context, @StringRes int format, String highlight, @ColorInt int color, int size, boolean isBold) {
        String formatStr = context.getString(format, highlight);
        return highlightText(formatStr, highlight, color, size, isBold);
    }
}
