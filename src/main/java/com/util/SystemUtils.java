/*
 * Static shortcuts for common Android system actions: the soft keyboard, installing or launching
 * apps, opening URLs, the app store and developer settings, and reading a global setting. Most of
 * them wrap their work in try/catch and swallow failures, so callers get no signal. The exception
 * is openMarket, which shows a toast instead. installApk and isAlwaysFinishActivities use the
 * application from AppHolder rather than a passed-in context.
 */
package com.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.runtime.AppHolder;
import com.calnodor.StringUtil;
import com.melnodex.base.log.AppLog;
import com.melnodex.base.utils.CustomToast;

import java.io.File;

public class SystemUtils {
    private static final String TAG = "SysUtils";

    public static void hideSoftInput(FragmentActivity activity, View editorView) {
        InputMethodManager imm = (InputMethodManager)activity.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; the window
        // token comes from the given view.
        imm.hideSoftInputFromWindow(editorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void installApk(File file) {
        // A missing file ends the call silently.
        if (!file.exists()) return;
        AppLog.d("SysUtils", "install::"+file.getAbsolutePath());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        AppHolder.getApplication().startActivity(intent);
    }


    /**
     * 检查包是否已经安装
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (StringUtil.isEmpty(pkgName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Any lookup failure, such as an unknown package, leaves packageInfo null and yields
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    @SuppressLint("NewApi")
    public static boolean isAlwaysFinishActivities() {
        boolean bAlwaysFinish = false;
        try {
            // Settings.Global exists only from API 17, so older devices always report false; this
            // guard is why the NewApi lint warning is suppressed.
            if (Build.VERSION.SDK_INT >= 17) {
                int isAF = Settings.Global.getInt(AppHolder.getApplication().getContentResolver(),
                        Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
                // The global setting holds 1 when the developer option to destroy activities on
                // leave is on.
                if (isAF == 1) {
                    bAlwaysFinish = true;
                }
            }
        } catch (Throwable t) {
        }

        return bAlwaysFinish;
    }

    public static void launchApp(Context context, String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return;
        }
        try {
            Intent intent = new Intent();
            // getLaunchIntentForPackage can return null when the package has no launcher entry;
            // any failure while starting is swallowed.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openUrl(Activity activity, String url) {
        if (activity == null || StringUtil.isEmpty(url)) {
            return;
        }

        try {
            // Uri.parse does not validate the string, so a bad URL only fails at startActivity,
            // where the error is caught.
            Uri uri = Uri.parse(url);
           Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            activity.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    public static void openMarket(Activity activity) {
        try {
            // Points the store at the calling app's own package name.
            String mAddress = "market://details?id="
                    + activity.getPackageName();
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(mAddress));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(marketIntent);
        } catch (Exception e) {
            // Also reached when activity is null, since getPackageName then throws inside the try.
            CustomToast.showShort("未找到相关手机应用市场");
        }
    }

    public static void toggleSoftInput2(FragmentActivity activity, View editorView) {
        InputMethodManager imm =
                (InputMethodManager)activity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard regardless of editorView, which is not used.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);    }

    public static void openDeveloperSettings(Activity activity) {
        try {
            // If no activity handles this settings action, the error is swallowed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            activity.startActivity(intent);
        } catch (Throwable e) {}
    }
}
