/*
 * Sets up process-wide state when the app starts. It keeps static handles to itself, its context,
 * a Handler and the thread id captured when the class loads, and it tracks the most recently
 * resumed activity. onCreate always wires the runtime holder. Once the privacy agreement is
 * recorded, it runs SDK setup in every process and a background job only in the main process. That
 * job initializes volume control and cache expiry, then consumes the update marker file.
 */
package com.melnodex.opreatv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.cache.CacheManager;
import com.melnodex.base.io.FileUtils;
import com.melnodex.core.thread.DuoThreadPool;
import com.melnodex.opreatv.data.mgr.UpdateManager;
import com.melnodex.opreatv.mgr.VideoCacheManager;
import com.melnodex.opreatv.utils.ServerConfig;
import com.melnodex.opreatv.helper.ImageLoader;
import com.log.Logger;
import com.process.ProcessUtils;
import com.app.runtime.AppHolder;
import com.app.runtime.ClockHandler;
import com.app.settings.AppSettings;
import com.calnodor.StringUtil;
import com.umeng.commonsdk.UMConfigure;
import com.melnodex.player2.VolumeController;
import com.xmxgame.pay.TVPayment;

public class App extends Application {

    private static final String TAG = "App";

    public static App mIns;

    public static Context mContext;

    public static String pkgName;
    private Activity currentActivity;

    /**
     * The Handler and mainThreadId are both created during class loading, so they belong to the
     * thread that first loads App.
     */
    private static Handler mainHandler = new Handler();

    private static boolean ready = false;

    private static long mainThreadId;

    private static long getMainThreadId() {
        return mainThreadId;
    }

    private static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Static bridge that lets the anonymous background Runnable reach the private instance method.
     */
    private static void runUpdateFile(App app) {
        app.handleUpdateFile();
    }

    private static Activity setCurrentActivity(App app, Activity activity) {
        app.currentActivity = activity;
        return activity;
    }

    /**
     * Reads the marker at UpdateManager.mPath and does nothing when the read yields null or an
     * empty string. A non-empty marker is compared, ignoring case, with the installed versionName:
     * marker "2.1.0" with installed "2.1.0" sends the success event. The marker is deleted whether
     * or not it matched, so each one is reported at most once.
     */
    private void handleUpdateFile() {
        String udpateVc = FileUtils.readString(UpdateManager.mPath);
        if (!TextUtils.isEmpty(udpateVc)) {
            Logger.debug(TAG, "update = " + udpateVc);
            if (udpateVc.equalsIgnoreCase(DeviceInfo.VERSION_CODE)) {
                Analytics.Ins_Analytics.sendEvent("EVENT_UPDATE_MARKET_SUCCESS");
            }
            FileUtils.deleteFile(UpdateManager.mPath);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static App getInstance() {
        return mIns;
    }

    public static Handler getUiHandler() {
        return mainHandler;
    }

    public static long getThreadIdValue() {
        return mainThreadId;
    }

    static {
        mainThreadId = Thread.currentThread().getId();
    }

    private void initStatistics() {
        // getTime answers with the captured main-thread id and getHandler with the static Handler.
        // This runs before the privacy check, so it happens on every start.
        AppHolder.init(this, new ClockHandler() {
            @Override
            public long getTime() {
                return getMainThreadId();
            }

            @Override
            public Handler getHandler() {
                return getMainHandler();
            }
        });
    }

    private void initSdks() {
        // The callbacks are registered first so currentActivity is tracked from the first resume
        // after setup.
        registerActivityCallbacks();
        Analytics.Ins_Analytics.init(this);
        // Must run before the analytics configuration on the next line, which reads the key and
        // channel fields that DeviceInfo.init fills from manifest metadata.
        DeviceInfo.init(this);
        UMConfigure.init(getContext(), DeviceInfo.UMENG_KEY, DeviceInfo.UMENG_CHANNEL, 2, "");
        ImageLoader.init(getContext());
        ServerConfig.getInstance().loadServerConfig();
        VideoCacheManager.getInstance().init(this);
        TVPayment.init(this, "YOUR_TVPAY_APP_ID", "YOUR_TVPAY_APP_SECRET");
    }


    private void runInBackground() {
        // The job is queued as NORMAL and runs off the calling thread. Only failures from the
        // update-file step are caught here; exceptions from volume or cache setup are not.
        DuoThreadPool.submit(DuoThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                VolumeController.getInstance().init(getContext());
                CacheManager.getInstance().loadExpireTimes();
                try {
                    runUpdateFile(App.this);
                } catch (Exception e) {

                }
            }
        });

    }

    public static boolean isReady() {
        return ready;
    }


    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install runs after super so the base context exists. It runs before onCreate so
        // classes in secondary dex files can load.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * SDK setup runs in every process of the app. The background job runs only when the process
     * name equals the package name, and it is skipped when the name comes back null or empty.
     */
    public void initMainProcess() {
        // initSdks runs first: the background job compares update.tmp with DeviceInfo.VERSION_CODE,
        // which DeviceInfo.init sets.
        initSdks();
        String process = ProcessUtils.getProcessName(this);
        if (!StringUtil.isEmpty(process)) {
            if (process.equals(getPackageName())) {
                runInBackground();
            }
        }
    }

    public void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override public void onActivityStarted(Activity activity) {

            }

            @Override public void onActivityResumed(Activity activity) {
                // Only a resume updates currentActivity, so it keeps pointing at the last resumed
                // activity through pause, stop and destroy.
                setCurrentActivity(App.this,activity);
            }

            @Override public void onActivityPaused(Activity activity) {

            }

            @Override public void onActivityStopped(Activity activity) {

            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override public void onActivityDestroyed(Activity activity) {

            }});
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIns = this;
        // Set the static context before anything else, because the SDK setup and the background
        // job read it through getContext().
        mContext = this;
        pkgName = this.getPackageName();
        initStatistics();
        // Until the privacy agreement is recorded, no SDK, device info or background work starts
        // in this process.
        if (AppSettings.isPrivacyAgreed()) {
            initMainProcess();
        }
    }

}
