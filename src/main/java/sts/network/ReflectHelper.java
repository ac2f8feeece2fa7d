package sts.network;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection over one class (clazz) and, for method calls, one object (target). Every failure
 * is a ReflectException.
 */
public class ReflectHelper {
    public Class<?> clazz;
    public Object target;

    public static ReflectHelper forName(String className) {
        ReflectHelper helper = new ReflectHelper();
        try {
            helper.clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
        return helper;
    }

    public Constructor<?> constructor(Class<?>[] parameterTypes) {
        try {
            return clazz.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new ReflectException(e);
        }
    }

    /** The object itself, or the target of a ReflectHelper. */
    public Object unwrap(Object object) {
        return object instanceof ReflectHelper ? ((ReflectHelper) object).target : object;
    }

    public MethodCall method(String name, Class<?>[] parameterTypes) {
        try {
            return new MethodCall(clazz.getMethod(name, parameterTypes), target);
        } catch (NoSuchMethodException e) {
            throw new ReflectException(e);
        }
    }

    /** One method bound to the target it is called on. */
    public static class MethodCall {
        private final Method method;
        private final Object target;

        MethodCall(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        public Object invoke(Object[] args) {
            try {
                return method.invoke(target, args);
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
