package com.device

import android.app.ActivityManager
import android.content.Context
import java.net.NetworkInterface

/**
 * Device facts for the UPM device register body.
 */
object DeviceInfo {
    /** The MAC of wlan0 as upper-case hex pairs joined by ':', "" when there is none. */
    @JvmStatic
    fun getWifiMac(): String {
        return try {
            val address = NetworkInterface.getByName("wlan0")?.hardwareAddress
            address?.joinToString(":") { String.format("%02X", it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** The device's total memory in bytes, as text. */
    @JvmStatic
    fun getMemorySize(context: Context): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return "" + memoryInfo.totalMem
    }
}
