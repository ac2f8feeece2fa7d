/*
 * Throws IllegalArgumentException carrying errorMessage's text when the condition is false;
 * otherwise does nothing.
 */
package com.alsario

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object Preconditions {
    @JvmStatic
    fun checkArgument(condition: Boolean, errorMessage: Any) {
        if (!condition) {
            throw IllegalArgumentException(errorMessage.toString())
        }
    }
}
