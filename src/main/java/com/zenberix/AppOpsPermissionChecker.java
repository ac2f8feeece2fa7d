/*
 * Checks permissions at two layers: the ordinary runtime grant and, where a permission maps to an
 * app op, the app-op mode for this process. Below API 23 everything counts as granted, and an
 * empty list also yields true.
 */
package com.zenberix;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class AppOpsPermissionChecker implements PermissionChecker {
  /**
   * Accepted alongside MODE_ALLOWED when reading the app-op mode.
   */
  private static final int ALLOWED_OP_MODE = 4;

  @Override
  public boolean hasPermissions(Context context, String... pms) {
    return hasPermissionList(context, Arrays.asList(pms));
  }

  @Override
  public boolean hasPermissionList(Context context, List<String> permissionList) {
    if (Build.VERSION.SDK_INT < 23) {
      return true;
    }
    AppOpsManager appOpsManager = null;
    for (String perm : permissionList) {
      if (context.checkPermission(perm, Process.myPid(), Process.myUid())
          == PackageManager.PERMISSION_DENIED) {
        return false;
      }

      // Permissions without an app op skip this stage. The AppOpsManager is fetched only once, on
      // the first permission that needs it.
      String op = AppOpsManager.permissionToOp(perm);
      if (!TextUtils.isEmpty(op)) {
        if (appOpsManager == null) {
          appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        }
        int mode = appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        if (mode != AppOpsManager.MODE_ALLOWED && mode != ALLOWED_OP_MODE) {
          return false;
        }
      }
    }
    return true;
  }
}
