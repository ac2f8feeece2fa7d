/*
 * Collects device and app facts into public static fields that the rest of the app reads directly.
 * init fills most of them once per process from the package manager, build properties, manifest
 * metadata and system settings. If any step throws, init returns false and the next call starts
 * over. Screen metrics are filled separately from an Activity. The device identifier prefers the
 * system ANDROID_ID and falls back to a UUID kept in a file under an app directory, so it survives
 * restarts.
 */
package com.melnodex.opreatv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixritix.AppDirectory;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.helper.ImageLoader;
import com.helper.MetaDataUtils;
import com.storage.PathUtils;
import com.calnodor.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;
import java.util.UUID;

/**
 * 类说明：设备当前信息类
 * 包含：设备品牌、型号、分辨率、应用版本等
 */
public class DeviceInfo {

    /**
     * Set only after every step of init succeeds, so a failed init leaves it false and the next
     * call retries from the start.
     */
    private static boolean initialized;



    public static String APP_NAME;
    //应用的versionName
    public static String VERSION_CODE;
    //产品名加版本号
    public static String VERSION_NAME;

    /**
     * 判断当前APP是否是内置到系统里面的APP
     */
    public static boolean BUILD_IN = false;

    //设备的IMEI码
    public static String IMEI = "";
    //设备的ANDROID ID
    public static String ANDROID_ID = "";

    //设备名称
    public static String DEVICE_NAME = "";

    //产品名
    public static String PROD;


    //分辨率信息
    public static int WIDTH, HEIGHT;

    //屏幕像素密度比例
    public static float DENSITY;

    //屏幕像素密度
    public static int DENSITY_DPI;

    /**
     * Replaced on every init call, even when the rest of init is skipped.
     */
    public static Context CONTEXT;

    //CLIENT IP
    public static String CLIENT_NET_IP;

    // CLIENT mac address
    public static String MAC_ADDR;

    public static String UMENG_CHANNEL;
    public static String UMENG_KEY;
    public static String INSTALL_SOURCE;

    public static boolean IS_DEBUG;


    /**
     * 系统名称，默认为unknown
     * 如：
     * 小米MIUI为miui
     */
    public static String SYSTEM_NAME = "unknown";
    /**
     * 检测系统名称，通过Package是否具备MIUI(小米)
     */
    private static void detectSystemName() {
        // If the lookup throws NameNotFoundException, SYSTEM_NAME becomes an empty string rather
        // than keeping its default. It becomes the probed name only when package info comes back.
        PackageManager pm = CONTEXT.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo("miui", 8192);
        } catch (PackageManager.NameNotFoundException e) {
            SYSTEM_NAME = "";
        }
        if (info != null) {
            SYSTEM_NAME = "miui";
        }
    }


    /**
     * Reads through App.getContext(), not CONTEXT, so App's static context must already be set. It
     * tries the system setting first, then the stored or newly created file id, then a fixed
     * placeholder when both are empty. An existing but empty id file yields "" rather than null,
     * so no UUID is written and the placeholder is used.
     */
    private static String loadAndroidId() {
        try {
            ANDROID_ID = Settings.Secure.getString(App.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtil.isEmpty(ANDROID_ID)) {
            ANDROID_ID = loadOrCreateId();
        }

        if (StringUtil.isEmpty(ANDROID_ID)) {
            ANDROID_ID = "invalid_android_id";
        }
        return ANDROID_ID;
    }

    /**
     *用设备的品牌、产品、型号作为设备名称
     */
    private static String buildDeviceName(){
        // Joins three build properties with '>'; for example, brand "b", product "p" and model "m"
        // give "b>p>m".
        StringBuilder sb = new StringBuilder();
        sb.append(Build.BRAND);
        sb.append(">");
        sb.append(Build.PRODUCT);
        sb.append(">");
        sb.append(Build.MODEL);
        return sb.toString();
    }

    /**
     * 获取屏幕真实大小信息
     */
    public static void logScreenSize(Activity activity){
        // getRealSize includes system decoration areas, unlike the getMetrics call used in
        // updateScreenMetrics.
        Point size = new Point();

        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        Log.d(TAG, "the screen real size is " + size.toString());
    }

    /**
     * 获取设备的IMEI
     */
    private static String readDeviceId() {
        // Returns the initial default when the telephony service is absent or the call throws, for
        // example without phone permission. A null from getDeviceId is passed through unchanged.
        String ret = "dfsf";
        try {
            TelephonyManager tm = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                ret = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 根据资源id从资源文件中获取字符串
     */
    public static String getStringRes(int nId) {
        // Returns an empty string when init has not yet set CONTEXT.
        String str = "";
        if (null != CONTEXT) {
            str = CONTEXT.getString(nId);
        }
        return str;
    }


    /**
     * 获取设备信息
     */
    public static boolean init(Context context) {
        // CONTEXT is stored before the guard, so a repeated call still swaps the context but skips
        // all other work.
        CONTEXT = context;
        if (initialized) {
            return true;
        }
        try {
            // Logging is configured first so later failures in this block can go to
            // AppLog.logException.
            AppLog.initDebugLog(false, PathUtils.join(AppDirectory.getDir(12), "debug.log"));
            AppLog.initTraceLog(true, PathUtils.join(AppDirectory.getDir(12), "trace.log"));
            AppLog.getInstance().setLevel(2);
            loadAndroidId();
            IMEI = readDeviceId();
            APP_NAME = getStringRes(R.string.app_name);


            PROD = "operatv";
            DEVICE_NAME = buildDeviceName();
            PackageManager mgr = context.getPackageManager();
            // A NameNotFoundException here makes init return false and leaves the fields assigned
            // after this point unset.
            PackageInfo info = mgr.getPackageInfo(context.getPackageName(), 0);
            VERSION_CODE = info.versionName;
            // For example, versionName "2.3.1" gives VERSION_CODE "2.3.1" and VERSION_NAME
            // "operatv_ar_2.3.1". With channel "store", INSTALL_SOURCE becomes
            // "operatv_ar_2.3.1store".
            VERSION_NAME = PROD + "_ar_" + VERSION_CODE;

            UMENG_CHANNEL = MetaDataUtils.getMetaData(context,"UMENG_CHANNEL");
            UMENG_KEY = MetaDataUtils.getMetaData(context,"UMENG_APPKEY");
            INSTALL_SOURCE = VERSION_NAME + UMENG_CHANNEL;


            //检测是否debug版本
            IS_DEBUG = (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // Set when the app sits in the system image or is an update to such an app. Nothing
            // here resets it to false.
            if (( info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0 || ( info.applicationInfo.flags  & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP ) != 0 ) {
                BUILD_IN = true;
            }
            detectSystemName();
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
        initialized = true;
        return true;
    }

    private static final String TAG = DeviceInfo.class.getSimpleName();
    private static boolean sdkInitialized;

    public static void initSdkOnce() {
        // The flag is set before ImageLoader.init, so if that call throws, later calls will not
        // retry it.
        if (sdkInitialized) {
            return;
        }
        sdkInitialized = true;
        ImageLoader.init(App.getContext());
    }


    /**
     * 获取屏幕分辨率及像素密度信息
     */
    public static void updateScreenMetrics(Activity activity){
        try {
            // Returns early once all four values are non-zero, so the first activity that fills
            // them fixes the metrics for the process. Any zero value forces a recompute.
            if (0 != WIDTH && 0 != HEIGHT
                    && 0 != DENSITY
                    && 0 != DENSITY_DPI) {
                return;
            }


            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WIDTH = metrics.widthPixels;
            HEIGHT = metrics.heightPixels;

            // 确保WIDTH不大于HEIGHT
            if (WIDTH > HEIGHT) {
                // For example, 1920x1080 becomes WIDTH 1080 and HEIGHT 1920, so WIDTH always holds
                // the shorter side.
                int tmp = WIDTH;
                WIDTH = HEIGHT;
                HEIGHT = tmp;
            }

            DENSITY = metrics.density;
            DENSITY_DPI = metrics.densityDpi;
        } catch (Exception e) {
            // A failure is printed, and any fields already assigned before it keep their new
            // values.
            System.out.println(e);
        }
    }

    /**
     * Joined to the app directory path to name the file that stores the fallback id.
     */
    private static final String ID_FILE_SUFFIX = ".id";

    /**
     * The loop body runs once. The first part picks n in 1..4 (0 becomes 1) and scales it to
     * 10000..40000, then appends a value in [n, 2n-1], which is always five digits. The second
     * picks 500000..900000 and appends a value in [n, 2n-1], which is six or seven digits. The
     * result therefore has 11 or 12 digits; for example, n=30000 and n=700000 could give "45123" +
     * "1203344". Seeding with the current millisecond makes two calls in the same millisecond
     * return the same value.
     */
    private static String generateRandomId() {
        Random r = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        int n;
        for (int i = 0; i < 1; i++) {
            n = r.nextInt(5);
            if (0 == n) {
                n = 1;
            }
            n = n * 10000;
            n = r.nextInt(n) + n;
            sb.append(n);

            n = 5 + r.nextInt(5); //5-9
            n = n * 100000;
            n = r.nextInt(n) + n;
            sb.append(n);
        }

        return sb.toString();
    }

    private static String loadOrCreateId() {
        String id = null;
        // The file is read if present and created empty if not; either way, a null id is replaced
        // by a UUID below.
        File idFile = new File(PathUtils.join(AppDirectory.getDir(1), ID_FILE_SUFFIX));
        if (idFile.exists()) {
            byte[] buffer = new byte[1024];
            int len;
            StringBuilder sb = new StringBuilder();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(idFile);
                // Reads in 1024-byte chunks using the default charset. A read error leaves id
                // null, so a fresh UUID overwrites the file below.
                while ((len = fis.read(buffer)) > 0) {
                    sb.append(new String(buffer, 0, len));
                }
                id = sb.toString();
            } catch (Exception e) {

            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // A failed create is ignored; FileOutputStream in writeStringToFile creates the file
            // again when it writes.
            try {
                idFile.createNewFile();
            } catch (IOException e) {
            }
        }

        // Only a null id triggers a new UUID, and the UUID is returned even when writing it to the
        // file fails.
        if (id == null) {
            id = UUID.randomUUID().toString();
            writeStringToFile(idFile, id);
        }
        return id;
    }

    /**
     * Overwrites the file with s using the default charset. Returns true only when the write
     * finishes without an IOException; a close failure after a successful write still returns
     * true.
     */
    private static boolean writeStringToFile(File file, String s) {
        OutputStreamWriter osw = null;
        boolean ret = false;
        try {
            osw = new OutputStreamWriter(new FileOutputStream(file));
            osw.write(s);
            ret = true;
        } catch (IOException e) {
            AppLog.logException(e);
        } finally {
            if (null != osw) {
                try {
                    osw.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

}
