/*
 * Returns the type argument at index from the target's direct generic superclass, or null if that
 * superclass declares none.
 */
package com.alsario

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object TypeArgumentResolver {
    @JvmStatic
    fun getSuperTypeArgument(target: Any, index: Int): Type? {
        val superClass = target.javaClass.genericSuperclass
        if (superClass is ParameterizedType) {
            return superClass.actualTypeArguments[index]
        }
        return null
    }
}
