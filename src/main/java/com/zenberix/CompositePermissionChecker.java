/*
 * Grants a permission set only if both StrictChecker from com.yanzhenjie.permission and
 * AppOpsPermissionChecker agree. The && skips the app-op check once StrictChecker says no.
 */
package com.zenberix;

import android.content.Context;

import com.yanzhenjie.permission.checker.StrictChecker;

import java.util.List;

public final class CompositePermissionChecker implements PermissionChecker {
  private static final com.yanzhenjie.permission.checker.PermissionChecker PRIMARY_CHECKER = new StrictChecker();
  private static final PermissionChecker APP_OPS_CHECKER = new AppOpsPermissionChecker();

  @Override
  public boolean hasPermissions(Context context, String... pms) {
    return PRIMARY_CHECKER.hasPermission(context, pms) && APP_OPS_CHECKER.hasPermissions(context, pms);
  }

  @Override
  public boolean hasPermissionList(Context context, List<String> permissionList) {
    return PRIMARY_CHECKER.hasPermission(context, permissionList)
        && APP_OPS_CHECKER.hasPermissionList(context, permissionList);
  }
}
