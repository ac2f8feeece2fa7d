/*
 * Fills params with the values that are substituted into track urls. The constructor sets a fixed
 * OS value, the encoded Android ID and the package name. The setters then add or overwrite MAC,
 * IESID, MATERIALID and APP, which BaseTracker.sendTracks reads when it replaces macros.
 */
package com.evtelin;

import android.content.Context;
import android.text.TextUtils;

import com.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class AppTracker extends BaseTracker {

    public AppTracker(Context context){
        this.context = context;
        initParams();
    }
    public void initParams(){
        params = new HashMap<>();
        params.put("OS", "0");
        String androidID = AppHelper.encode(getAndroidId(context));
        params.put("ANDROIDID",androidID);
        params.put("PACKAGE",context.getPackageName());
    }
    public void setMac(String macParam) {
        if(!TextUtils.isEmpty(macParam)) {
            // Colons are stripped before encoding, so aa:bb:cc becomes aabbcc first.
            String mac = AppHelper.encode(macParam.replaceAll(":", ""));
            params.put("MAC", mac);
        }
    }
    public void setIesId(String iesID) {
        if (params != null && iesID != null) {
            params.put("IESID", iesID);
            // The same id is stored under both keys.
            params.put("MATERIALID", iesID);
        }
    }
    public void setApp(String appParam) {
        String app = null;
        if (appParam == null) {
            try {
                // With no value given, APP is the app name and version joined by an underscore and
                // URL-encoded. For example, Demo and 1.2 give Demo_1.2. If encoding fails, APP is
                // left unset.
                app = URLEncoder.encode(getAppName(context) + "_" + getVersionName(context), "UTF-8");
                params.put("APP", app);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else
        {
            params.put("APP", appParam);
        }
    }

    public void setMacFromSerial(String serial) {
        String mac;
        if (params != null && serial != null && serial.length() >= 10) {
            // Takes the characters from index 9 onward and upper-cases them. A 12-character serial
            // gives its last 3 characters, and the length check guarantees at least one.
            mac = AppHelper.encode(serial.substring(9).toUpperCase());
            params.put("MAC", mac);
        }

    }
}
