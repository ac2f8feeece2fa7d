package com.alsario

import android.content.Context
import android.content.pm.PackageManager

object AppVersion {
    @JvmStatic
    fun getAppVersion(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, 0
            )
            packageInfo.versionName ?: "n/a"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "n/a"
        }
    }
}
