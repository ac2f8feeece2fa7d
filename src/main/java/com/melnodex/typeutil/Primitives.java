package com.melnodex.typeutil;

import com.cacheutil.Checks;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Two-way lookup between the nine primitive classes, including void, and their wrapper classes.
 */
public final class Primitives {
  private Primitives() {
    throw new UnsupportedOperationException();  // Non-instantiable
  }

  /** The Constant PRIMITIVE_TO_WRAPPER. */
  private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;

  /** The Constant WRAPPER_TO_PRIMITIVE. */
  private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

  static {
    // Capacity 16 with the default load factor 0.75 gives a threshold of 12, so nine entries fit
    // without a resize.
    Map<Class<?>, Class<?>> primToWrap = new HashMap<Class<?>, Class<?>>(16);
    Map<Class<?>, Class<?>> wrapToPrim = new HashMap<Class<?>, Class<?>>(16);

    add(primToWrap, wrapToPrim, boolean.class, Boolean.class);
    add(primToWrap, wrapToPrim, byte.class, Byte.class);
    add(primToWrap, wrapToPrim, char.class, Character.class);
    add(primToWrap, wrapToPrim, double.class, Double.class);
    add(primToWrap, wrapToPrim, float.class, Float.class);
    add(primToWrap, wrapToPrim, int.class, Integer.class);
    add(primToWrap, wrapToPrim, long.class, Long.class);
    add(primToWrap, wrapToPrim, short.class, Short.class);
    add(primToWrap, wrapToPrim, void.class, Void.class);

    // Read-only after static init, so the lookups cannot change at run time.
    PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primToWrap);
    WRAPPER_TO_PRIMITIVE = Collections.unmodifiableMap(wrapToPrim);
  }

  /**
   * Add.
   *
   * @param forward the forward
   * @param backward the backward
   * @param key the key
   * @param value the value
   */
  private static void add(Map<Class<?>, Class<?>> forward, Map<Class<?>, Class<?>> backward,
      Class<?> key, Class<?> value) {
    forward.put(key, value);
    // Every pair goes into both maps, which keeps them exact inverses.
    backward.put(value, key);
  }

  /**
   * Checks if is primitive.
   *
   * @param type the type
   * @return true, if is primitive
   */
  public static boolean isPrimitive(Type type) {
	    // Takes a Type, so any non-Class Type yields false. A null type also yields false, while
	    // isWrapperType passes its argument to Checks.checkNotNull.
	    return PRIMITIVE_TO_WRAPPER.containsKey(type);
	  }
  /**
   * Checks if is wrapper type.
   *
   * @param type the type
   * @return true, if is wrapper type
   */
  public static boolean isWrapperType(Type type) {
    return WRAPPER_TO_PRIMITIVE.containsKey(Checks.checkNotNull(type));
  }

  /**
   * Unwrap.
   *
   * @param <T> the generic type
   * @param type the type
   * @return the class
   */
  @SuppressWarnings("unchecked") // cast is safe: long.class and Long.class are both of type Class<Long>
  public static <T> Class<T> unwrap(Class<T> type) {
    Class<T> unwrapped = (Class<T>) WRAPPER_TO_PRIMITIVE.get(Checks.checkNotNull(type));
    // Integer.class gives int.class. Classes that are not wrappers, such as String.class, come
    // back unchanged.
    return (unwrapped == null) ? type : unwrapped;
  }

  /**
   * Wrap.
   *
   * @param <T> the generic type
   * @param type the type
   * @return the class
   */
  @SuppressWarnings("unchecked") // cast is safe: long.class and Long.class are both of type Class<Long>
  public static <T> Class<T> wrap(Class<T> type) {
    Class<T> wrapped = (Class<T>) PRIMITIVE_TO_WRAPPER.get(Checks.checkNotNull(type));
    // int.class gives Integer.class. Wrappers and other classes come back as they are.
    return (wrapped == null) ? type : wrapped;
  }
}
