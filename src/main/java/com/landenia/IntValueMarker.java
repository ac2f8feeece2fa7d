/*
 * Source-retention field annotation carrying one required int; reflection cannot read it at run
 * time, and RestrictTo limits it to the library group.
 */
package com.landenia;

import android.support.annotation.RestrictTo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public @interface IntValueMarker {
    int value();
}
