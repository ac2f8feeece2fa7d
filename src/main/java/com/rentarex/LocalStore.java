/*
 * Thin static wrappers over PreferenceUtils: load reads a string by key, storeKeyValue writes only
 * when both key and value are non-empty, and store removes a non-empty key.
 */
package com.rentarex;

import com.calnodor.StringUtil;
import com.util.PreferenceUtils;

public class LocalStore {
  public static void store(String key) {
    if (StringUtil.isEmpty(key))
      return;
    PreferenceUtils.remove(key);
  }

  public static String load(String key) {
    return PreferenceUtils.getString3(key);
  }

  public static void storeKeyValue(String key, String value) {
    if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value))
      return;
    PreferenceUtils.putString(key, value);
  }
}
