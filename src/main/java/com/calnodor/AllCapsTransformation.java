/*
 * Text transformation that shows a view's text in upper case using the device locale. The locale
 * is read once, in the constructor, and reused for every later transformation.
 */
package com.calnodor;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.RestrictTo;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AllCapsTransformation implements TransformationMethod {
    
    private Locale locale;
    
    public AllCapsTransformation(Context context) {
        // A locale change after construction is not picked up, because this field is never
        // refreshed.
        locale = context.getResources().getConfiguration().locale;
    }
    
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {            
        if (source != null)
        {                
            // Uses locale-sensitive rules, so with a Turkish locale "i" becomes a dotted capital
            // I, and the result is always a plain String.
            return source.toString().toUpperCase(locale);
        }
        return null;       
    }
    
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
            Rect previouslyFocusedRect) {
    }
}
