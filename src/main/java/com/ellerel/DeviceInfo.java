/*
 * Holds one process-wide set of device and app properties and turns them into the JSON bodies the
 * device service sends. Callers fill the public fields. buildRegisterJson then feeds registration,
 * buildCheckinJson feeds checkin once a device id exists, and getStatisticInfo builds a cached
 * summary. The device id lives both in the deviceId field and in the stored "sp_deviceId"
 * preference, and the field is read first.
 */
package com.ellerel;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.util.AppHelper;
import com.nornezo.sdk2playcontrol.WasuSDK;

import org.json.JSONStringer;

public class DeviceInfo {
    public static DeviceInfo instance;

    public String cpuSerial;
    public String chip;
    public String memorySize;
    public String eth0Mac;
    public String wifiMac;
    public String systemVersion;
    public String appName;
    public String appVersion;
    public String deviceModel;
    public String manufacturer;
    public String thirdPartyDeviceId;
    public String extraInfo;
    public String thirdMac;
    public String deviceId;
    public String channel;
    public String tvid;
    public String cachedExtraJson = null;

    /**
     * Lazily creates the single shared instance under the class lock, so every caller sees the
     * same field values.
     */
    public static synchronized DeviceInfo getInstance() {
        DeviceInfo deviceInfo;
        synchronized (DeviceInfo.class) {
            if (instance == null) {
                instance = new DeviceInfo();
            }
            deviceInfo = instance;
        }
        return deviceInfo;
    }

    /**
     * Falls back to the stored "sp_deviceId" value only when the field is null or empty, and
     * caches that value in the field. The result can still be empty before any registration has
     * stored an id.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(this.deviceId)) {
            this.deviceId = AppHelper.getString("sp_deviceId");
        }
        return this.deviceId;
    }

    /**
     * Returns null instead of throwing when building fails, and register reports that null as code
     * 0213. The field thirdPartyDeviceId goes out under the key "thirdDeviceId".
     */
    public String buildRegisterJson() {
        JSONStringer str;
        try {
            str = new JSONStringer();
            str.object();
            str.key("cpuSerial").value(cpuSerial);
            str.key("chip").value(chip);
            str.key("memorySize").value(memorySize);
            str.key("eth0Mac").value(eth0Mac);
            str.key("wifiMac").value(wifiMac);
            str.key("thirdDeviceId").value(thirdPartyDeviceId);
            str.key("systemVersion").value(systemVersion);
            str.key("appName").value(appName);
            str.key("appVersion").value(appVersion);
            str.key("deviceModel").value(deviceModel);
            str.key("manufacturer").value(manufacturer);
            str.endObject();
        } catch (Exception e) {
            Log.e("upmsdk", "regi info is error !!!!!!!!!!");
            e.printStackTrace();
            return null;
        }
        return str.toString();
    }

    /**
     * The JSON is built once and then returned unchanged, so later edits to the fields or a change
     * of test mode do not show up in the result.
     */
    public String getStatisticInfo() {
        if (!TextUtils.isEmpty(cachedExtraJson)) {
            return cachedExtraJson;
        }
        JSONObject js = new JSONObject();
        js.put("ip", AppHelper.getClientIp());
        js.put("sdk_version", "3.0");
        if (WasuSDK.getInstance().isTestModel()) {
            // "is_test_mode" is added only in test mode; otherwise the key is absent rather than
            // false.
            js.put("is_test_mode", "true");
        }
        js.put("uuid", thirdPartyDeviceId);
        js.put("app_name", appName);
        js.put("appV", appVersion);
        js.put("manufacturer", manufacturer);
        js.put("device_model", deviceModel);
        js.put("third_mac", thirdMac);
        cachedExtraJson = js.toJSONString();
        return cachedExtraJson;
    }

    /**
     * 获取checkin的json数据
     */
    public String buildCheckinJson() {
        // Without a device id there is nothing to check in, so null is returned and doCheckin
        // turns it into code 0213. checkin registers first to avoid this case.
        String dvid = getDeviceId();
        if (TextUtils.isEmpty(dvid)) {
            Log.e("upmsdk", "check info error , dvid is empty !");
            return null;
        }
        JSONStringer json = new JSONStringer();
        try {
            json.object();
            json.key("deviceId").value(dvid);
            json.key("systemVersion").value(systemVersion);
            json.key("appName").value(appName);
            json.key("appVersion").value(appVersion);
            json.key("deviceModel").value(deviceModel);
            json.key("manufacturer").value(manufacturer);
            json.endObject();
        } catch (Exception e) {
            Log.e("upmsdk", "ckin info is error !!!!!!!!!!");
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

}
