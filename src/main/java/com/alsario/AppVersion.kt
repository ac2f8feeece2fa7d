package com.alsario

import android.content.Context
import android.content.pm.PackageManager
import com.i5.k_2

object AppVersion {
    @k_2
    fun getAppVersion(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, 0
            )
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "n/a"
        }
    }
}
