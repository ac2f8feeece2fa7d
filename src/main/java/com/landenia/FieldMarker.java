/*
 * Field annotation with no members, kept only at source level so reflection cannot see it, and
 * limited by RestrictTo to the library group.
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
public @interface FieldMarker {
}
