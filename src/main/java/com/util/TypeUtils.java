package com.util;

import com.alsario.TypeArgumentResolver;

import java.lang.reflect.Type;

/**
 * Creates objects from the type arguments of a class's generic superclass.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * A new instance, made with its no-argument constructor, of the index-th type argument of the
     * target's superclass; null when the superclass has no type arguments, the argument is not a
     * class, or it cannot be made.
     */
    public static Object newInstance(Object target, int index) {
        try {
            Type type = TypeArgumentResolver.getSuperTypeArgument(target, index);
            if (type instanceof Class) {
                return ((Class<?>) type).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
