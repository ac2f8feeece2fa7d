/*
 * Tests whether the given context holds every listed permission, passed either as varargs or as a
 * list.
 */
package com.zenberix;

import android.content.Context;

import java.util.List;

public interface PermissionChecker {
  boolean hasPermissions(Context context, String... permissions);
  boolean hasPermissionList(Context context, List<String> permissions);
}
