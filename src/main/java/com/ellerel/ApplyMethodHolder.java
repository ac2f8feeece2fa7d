package com.ellerel;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

/**
 * Class holding static reference to the
 * {@link android.content.SharedPreferences.Editor#apply()} method if present
 */
public class ApplyMethodHolder {
  /**
   * Resolved once at class load. It is null when the lookup throws NoSuchMethodException, so check
   * for null before invoking it.
   */
  public static final Method applyMethod;

  static {
    Method methodReference;
    try {
      methodReference = SharedPreferences.Editor.class.getMethod("apply");
    } catch (NoSuchMethodException e) {
      methodReference = null;
    }
    applyMethod = methodReference;
  }
}
