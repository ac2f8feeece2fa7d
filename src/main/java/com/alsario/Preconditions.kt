package com.alsario

import androidx.annotation.RestrictTo
import com.i5.k_2

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object Preconditions {
    @k_2
    fun checkArgument(condition: Boolean, errorMessage: Any) {
        if (!condition) {
            // The message object is turned into a string only when the check fails.
            throw IllegalArgumentException(errorMessage.toString())
        }
    }
}
