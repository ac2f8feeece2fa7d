/*
 * Sends track requests. Each url in the list gets fresh TIME and TS values, has its __KEY__ macros
 * replaced from params, and is passed to the shared RequestSender with a TrackerCallback. The
 * Android ID, app name and version name are looked up through the platform and kept in static
 * fields shared by all trackers. Subclasses fill params and context before sendTracks runs.
 */
package com.evtelin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import net.request.CallbackTask;
import net.request.RequestSender;

import java.util.List;
import java.util.Map;

public abstract class BaseTracker implements Trackable {

    /**
     * Static caches shared by all instances. Null means the value has not been looked up yet or
     * the lookup failed.
     */
    public static String cachedAppName;
    public static String cachedVersionName;
    public static String cachedAndroidId;


    /**
     * Macro values keyed by name, without the surrounding underscores.
     */
    public Map<String,String> params;
    public Context context = null;
    /**
     * When false, urls are sent without any macro replacement.
     */
    public boolean replaceMacros = true;

    public String getAndroidId(Context context) {
        if(cachedAndroidId != null) {
            return cachedAndroidId;
        }
        cachedAndroidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("AbsStactics", "androidID"+ cachedAndroidId);
        // Falls back to the system settings table when the secure one returns null. Only that
        // fallback value is upper-cased.
        if (cachedAndroidId == null) {
            cachedAndroidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            cachedAndroidId = cachedAndroidId != null ? cachedAndroidId.toUpperCase() : cachedAndroidId;
        }
        return cachedAndroidId;
    }
    public void sendTracks(List<String> tracks) {
        if(tracks == null){
            return;
        }
        for (Object obj : tracks) {
            String dest = obj.toString();

            if(dest == null || dest.isEmpty()) {
                continue;
            }

            // Only entries that begin with http are sent, and https also passes this check.
            if (!dest.startsWith("http")) {
                Log.d("AbsStactics", "error found startwith $");
                continue;
            }

            // Both keys get the current time in milliseconds, set per url, so each send carries
            // its own time.
            params.put("TIME", String.valueOf(System.currentTimeMillis()));
            params.put("TS", String.valueOf(System.currentTimeMillis()));

            // Each "__KEY__" becomes the value for KEY. Both the macro and the value are taken
            // literally.
            if (replaceMacros) {
                for(Map.Entry<String,String> mapEntry : params.entrySet()) {
                    if(mapEntry.getKey() != null && mapEntry.getValue() != null) {
                        String key = mapEntry.getKey().toString();
                        String value = mapEntry.getValue().toString();
                        // For example, with APP=Demo in params, a url containing __APP__ gets Demo
                        // in its place. Macros with no entry in params stay as they are.
                        dest = dest.replace("__" + key + "__", value);
                    }
                }
            }

            RequestSender sender = RequestSender.getInstance();
            TrackerCallback callback = new TrackerCallback(this);
            try {
                Uri uri = Uri.parse(dest);
                if (uri != null && "http".equalsIgnoreCase(uri.getScheme())) {
                    // send plain http tracks over https
                    dest = dest.replaceFirst("http", "https");
                }
                sender.send(dest, callback);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure, a CallbackTask wrapping the callback is posted at the front of
                // the sender's handler queue.
                sender.handler.postAtFrontOfQueue(new CallbackTask(callback));
            }
        }
    }

    public static String getVersionName(Context context) {
        if (cachedVersionName != null) {
            return cachedVersionName;
        }
        // This is the value returned when the lookup fails. The failure is not cached, so the next
        // call tries again.
        String versionCode = " ";
        try {
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            versionCode = packageInfo.versionName;

            cachedVersionName = versionCode;

        } catch (Exception ex) {
            Log.e("VersionInfo", "Exception", ex);
            cachedVersionName = null;
        }
        return versionCode;
    }

    public static String getAppName(Context context) {
        String appName = "";
        if(cachedAppName != null) {
            return cachedAppName;
        }
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            int stringId = applicationInfo.labelRes;
            // A labelRes of zero leaves the name empty.
            if(stringId > 0) {
                appName = context.getResources().getString(stringId);
            }
            else
                appName = "";
            // Only a non-empty name is cached, so an empty result is looked up again on the next
            // call.
            if(appName != null && !appName.equalsIgnoreCase("")) {
                cachedAppName =appName;
            }

            Log.d("AbsStactics", "getApplicationName appName"+cachedAppName);
        }

        catch (Exception ex) {
        }
        // Returns an empty string when the label is missing or the lookup threw, because
        // exceptions are swallowed above.
        return appName;
    }
}
