/*
 * Static helpers that read device and environment facts through Android system services, mostly
 * via App.getContext(). They cover brand label, model, active network, carrier, installed
 * packages, and a three-test guess at whether the device is a phone. Alongside these sit unrelated
 * small utilities for MD5, a size pair taken from a URL, an XML attribute value, a mobile number
 * check and UUIDs. No state is kept; every call queries the system again.
 */
package com.melnodex.opreatv.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calnodor.StringUtil;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.App;
import com.nostra13.universalimageloader.utils.L;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 用来帮助获取关于设备信息的类
 */
public class DeviceUtils {
    /*
    鉴别是否为手机
     */
    private static boolean isBatteryPhone(Context context) {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing extra yields −1, which matches no status, so the device counts as not full.
        int isFull = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // 电池已充满
        boolean checkFull = isFull == BatteryManager.BATTERY_STATUS_FULL;
        // 接入交流电源
        int isPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean checkPlugged = isPlugged == BatteryManager.BATTERY_PLUGGED_AC;
        AppLog.log("isPhone--", "checkBatteryIsPhone" + (!checkFull || !checkPlugged));
        // Reports a phone unless the battery is both full and on AC power. Full on AC gives false;
        // full on USB, or charging on AC, gives true.
        return !checkFull || !checkPlugged;
    }

    private static boolean isScreenPhone(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dpi gives inches per side; the diagonal follows by Pythagoras. A
        // 1080×1920 screen at 440 dpi gives 2.45 and 4.36 inches, a diagonal of about 5.0, which
        // is under 6.5.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        AppLog.log("isPhone--", "checkScreenIsPhone" + (screenInches < 6.5));
        return screenInches < 6.5;
    }

    private static boolean isTelephonyPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        AppLog.log("isPhone--", "checkTelephonyIsPhone" + (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
        // Any radio type other than PHONE_TYPE_NONE counts as a phone.
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Exact case-insensitive match of Build.BRAND against a fixed list. Coolpad and yulong share
     * one label, and any other brand, including a null one, gets the final label.
     */
    public static String getBrandLabel() {
        String brand = android.os.Build.BRAND;
        if ("smartisan".equalsIgnoreCase(brand)) {
            return "锤子机友";
        } else if ("HUAWEI".equalsIgnoreCase(brand)) {
            return "华为机友";
        } else if ("Honor".equalsIgnoreCase(brand)) {
            return "华为荣耀机友";
        } else if ("OPPO".equalsIgnoreCase(brand)) {
            return "Oppo机友";
        } else if ("htc".equalsIgnoreCase(brand)) {
            return "htc机友";
        } else if ("GIONEE".equalsIgnoreCase(brand)) {
            return "金立机友";
        } else if ("Coolpad".equalsIgnoreCase(brand)) {
            return "酷派机友";
        } else if ("Xiaomi".equalsIgnoreCase(brand)) {
            return "小米机友";
        } else if ("TCL".equalsIgnoreCase(brand)) {
            return "TCL机友";
        } else if ("Lenovo".equalsIgnoreCase(brand)) {
            return "联想机友";
        } else if ("ZTE".equalsIgnoreCase(brand)) {
            return "中兴机友";
        } else if ("samsung".equalsIgnoreCase(brand)) {
            return "三星机友";
        } else if ("vivo".equalsIgnoreCase(brand)) {
            return "vivo机友";
        }else if ("LeEco".equalsIgnoreCase(brand)) {
            return "乐视机友";
        }else if ("asus".equalsIgnoreCase(brand)) {
            return "华硕机友";
        }else if ("Hisense".equalsIgnoreCase(brand)) {
            return "海信机友";
        }else if ("lephone".equalsIgnoreCase(brand)) {
            return "联想LePhone机友";
        }else if ("nubia".equalsIgnoreCase(brand)) {
            return "中兴Nobia机友";
        }else if ("yulong".equalsIgnoreCase(brand)) {
            return "酷派机友";
        }else if ("MOTO".equalsIgnoreCase(brand)) {
            return "Moto机友";
        }else if ("Meizu".equalsIgnoreCase(brand)) {
            return "魅族机友";
        }else if ("Dazen".equalsIgnoreCase(brand)) {
            return "酷派大神机友";
        }else return "火星机友";
    }

    /**
     * Returns the 16-byte MD5 digest, or null if the MD5 algorithm is unavailable.
     */
    public static byte[] md5(byte[] data) {
        byte[] resutl = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            resutl = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
        return resutl;
    }

    public static String getModel() {
        String ret = "";
        String model = Build.MODEL;
        if (model != null) {
            model = model.trim();
            // The pattern strips every whitespace character, so "Pixel 3 XL" becomes "Pixel3XL"; a
            // null model yields "".
            ret = model.replaceAll("\\s*", "");
        }

        return ret;
    }


    /**
     * Null both when the connectivity service is missing and when no network is active.
     */
    public static NetworkInfo getActiveNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    public static String getCarrierName() {
        TelephonyManager telephonyManager = (TelephonyManager) App.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "unknown";
        }

        String imsi = null;
        try {
            // The subscriber ID is read only with READ_PHONE_STATE granted; without it, or if the
            // call throws, the result is "unknown".
            if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (imsi == null) {
            return "unknown";
        }
        // The first five IMSI digits are the country code 460 plus a network code. 00 and 02 share
        // one label, 01 and 03 have their own, and any other prefix is "unknown".
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            return "中国移动";
        } else if (imsi.startsWith("46001")) {
            return "中国联通";
        } else if (imsi.startsWith("46003")) {
            return "中国电信";
        }

        return "unknown";
    }

    /**
     * Takes the last two "&"-separated parts of the converted string as width and height.
     * "a&640&480" gives {"640","480"}, while "a&640" (too few parts) or "a&640&big" gives null.
     */
    public static String[] parseSizePair(String url) {
        if (url == null) {
            return null;
        }

        url = StringUtil.convert(url);
        String[] arr = url.split("&");
        if (arr.length < 3) {
            return null;
        }

        String width = arr[arr.length - 2];
        String height = arr[arr.length - 1];
        try {
            // Parsing only validates; the strings are returned as they are, so "640.0" or a value
            // beyond int range makes the result null.
            Integer.parseInt(width);
            Integer.parseInt(height);
        } catch (Exception ex) {
            return null;
        }

        String[] sizes = new String[2];
        sizes[0] = width;
        sizes[1] = height;
        return sizes;
    }

    /**
     * Returns "" both when the attribute is absent and when its value is null, so callers cannot
     * tell these apart from an empty value.
     */
    public static String getAttributeValue(NamedNodeMap map, String nodeName) {
        Node firstChild = map.getNamedItem(nodeName);
        if (firstChild == null) {
            return "";
        }
        String firstValue = firstChild.getNodeValue();
        if (firstValue == null) {
            firstValue = "";
        }
        return firstValue;
    }


    /**
     * A NameNotFoundException means the package is absent; it is printed and the method returns
     * false.
     */
    public static synchronized boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = App.getContext().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * && short-circuits in order: the telephony test runs only if the screen test passes, and the
     * battery test only if both pass. All three must report a phone.
     */
    public static boolean isPhone(Context context) {
        return (isScreenPhone(context) && isTelephonyPhone(context) && isBatteryPhone(context));

    }

    /**
     * 用正则表达式（regular expression）判断手机号码是否有效
     */
    public static boolean isPhoneNumber(String phone) {
        String regExp = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        if (TextUtils.isEmpty(regExp)) {
            return true;
        } else {
            // matches() needs the whole string: 11 digits, a 1, then 3–9. "13812345678" matches,
            // "12812345678" does not, and a null phone makes matcher throw NullPointerException.
            Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$",
                    Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }
    //生成全球唯一的标识符
    public static String generateUuid() {
        // Random UUID as its 36-character hyphenated string form.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }
}
