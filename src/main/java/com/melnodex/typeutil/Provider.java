package com.melnodex.typeutil;

/**
 * Provides instances of a returned type.
 *
 * @param <T>
 *            the type of instance that can be provided
 */
public interface Provider<T> {
  /**
   * Gets an instance.
   *
   * @return an instance of type T
   */
  T get();

}
