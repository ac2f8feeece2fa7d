/*
 * Empty marker interface whose use RestrictTo limits to the library group.
 */
package com.landenia;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LibraryGroupMarker {
}
