/*
 * Checks device prerequisites and reads basic device facts. checkDevice takes a bitmask of
 * DEVICE_CHECK_* flags and runs the checks it names. It ORs the flag of each failed check into its
 * result, so zero means every requested check passed. Each failed check also shows a toast.
 */
package com.util;

import android.os.Environment;
import android.os.StatFs;

import com.event.AppConstants;
import com.melnodex.base.utils.CustomToast;

import java.io.File;

public class DeviceUtils {
    public static final int DEVICE_CHECK_SD = 0x0001;
    public static final int DEVICE_CHECK_NETWORK = 0x0002;
    public static final int DEVICE_CHECK_IP = 0x0004;

    /**
     * 检查用户网络以及sd卡情况
     */
    public static int checkDevice(int flag) {
        // Example: flag 0x0003 with no card mounted but the network up returns 0x0001;
        // DEVICE_CHECK_IP is never tested, so its bit has no effect.
        int result = 0;
        if ((flag & DEVICE_CHECK_SD) != 0) {
            result |= checkSdCard();
        }
        if ((flag & DEVICE_CHECK_NETWORK) != 0) {
            result |= checkNetwork();
        }
        return result;
    }

    private static int checkNetwork() {
        if (!AdManager.isNetworkAvailable()) {
            CustomToast.showLong(AppConstants.TipStrings.TIP_NO_NETWORD);
            return DEVICE_CHECK_NETWORK;
        }
        return 0;
    }

    private static int checkSdCard() {
        if (!isSdCardMounted()) {
            CustomToast.showShort(AppConstants.TipStrings.TIP_NO_SDCARD_PLAY);
            return DeviceUtils.DEVICE_CHECK_SD;
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    public static int getSdCardFreeMb() {
        int freeMb = 0;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Multiplying as longs before dividing avoids int overflow: 262144 free blocks of 4096
            // bytes is 1073741824 bytes, or 1024 MB.
            freeMb = (int)((availCount * blockSize) / 1024 / 1024);
        }

        return freeMb;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        return status != null && status.equals(Environment.MEDIA_MOUNTED);
    }
}
