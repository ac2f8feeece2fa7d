package com.nornezo.health;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.util.AppHelper;
import com.monitor.RequestSender;
import com.monitor.ResponseHandler;
import com.evtelin.AppTracker;
import com.evtelin.BaseTracker;
import com.evtelin.Trackable;

import app.device.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WasusecertyService extends Service {

    private final static String TAG = "WasusecertyService";

    public List<String> tagList = new ArrayList();
    public List<String> urlList = new ArrayList();
    public List<String> videoIdList = new ArrayList();
    public int nowIndex = -1;
    public int nowOffset = -1;
    public int segMentNum = -1;
    public String tvId;
    public String tvIdPre;
    public String tvIdSuffix;
    public String userKey;
    public String encodeStr = "uR/q7up3NbJI3EIf4SYfB42A3bN5BKoujUkmonIvM+ta1ORXX1Ig10C1KnTVt2pB0GUFLuXINsgNBY/OB1Nm1C5HroS+Hp35gk7+YEDSHYH7yaP+9t+F7+/MuCLLSTpTXwSRTNWPD/LWjEEYanY1kGclczH7n2zTILL1Mx7uRUFrvMZIYXGxksQdB40JOh+Qjhy6HXUEDWDG6QhefVTI0dC3jmDmb7NusoRQFFLGAcs=";
    public String signature;
    public Trackable tracker;

    public long lastTime = 0L;
    public boolean busy = false;
    public String assistAddress = null;
    public boolean requestReturned = false;

    public long interval = 5 * 60 * 1000;
    private static final long INTERVAL_MIN = 3 * 60 * 1000;
    protected static final long FIRST_DELAY = 2 * 60 * 1000;
    protected static final long FAILED_DELAY = 2 * 60 * 1000;
    public String appName;

    public Runnable assistTask = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            if (now - lastTime < FAILED_DELAY) {
                scheduleNext(interval);
                return;
            } else if(requestReturned) {
                // request already sent
                return;
            }
            lastTime = SystemClock.elapsedRealtime();
            if(!TextUtils.isEmpty(assistAddress)) {
                String url = String.format(assistAddress, tvId, tvIdPre, ((BaseTracker) tracker).getAndroidId(WasusecertyService.this), appName, signature, BaseTracker.getVersionName(WasusecertyService.this));
                RequestSender requestSender = new RequestSender(new ResponseHandler(WasusecertyService.this));
                requestSender.send(url);
                requestReturned = true;
            } else {
                // wait for assistAddress
                scheduleNext(interval);
            }
        }
    };

    public Timer timer = null;
    public TimerTask timerTask = null;

    public static void clear(WasusecertyService service) {
        service.tagList.clear();
        service.urlList.clear();
        service.videoIdList.clear();
        service.nowIndex = -1;
        service.nowOffset = -1;
        service.segMentNum = -1;
    }

    public static boolean setBusy(WasusecertyService service, boolean busy) {
        service.busy = busy;
        return busy;
    }

    public final void cancelTimers() {
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        retryCount = 0;
    }

    public final void scheduleNext(long duration) {
        if(duration > INTERVAL_MIN) {
            interval = duration;
        }
        Handler handler = AppHelper.getHandler();
        handler.removeCallbacks(assistTask);
        handler.postDelayed(assistTask, interval);
    }

    public int retryCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = new AppTracker(this);
        appName = BaseTracker.getAppName(this);
        ((AppTracker) tracker).setApp(appName);
        try {
            if (appName != null) {
                appName = URLEncoder.encode(appName, "utf-8");
            }
        }catch (UnsupportedEncodingException e){
            Log.e(TAG,"e="+e);
        }catch (Exception e){
            Log.e(TAG,"e1="+e);
        }
        Log.d(TAG, "appName =" + appName);

        AppHelper.getHandler().removeCallbacks(assistTask);
        Handler handler=AppHelper.getHandler();
        handler.removeCallbacks(assistTask);
        handler.postDelayed(assistTask, FIRST_DELAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.getHandler().removeCallbacks(assistTask);
        cancelTimers();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            tvId = intent.getStringExtra("tvid");
            userKey = intent.getStringExtra("userkey");
            assistAddress = intent.getStringExtra("url");
            if(!TextUtils.isEmpty(tvId)) {
                tvIdPre = tvId.substring(0, 9);
                tvIdSuffix = tvId.substring(9);
                tvIdSuffix = tvIdSuffix.toUpperCase();
            }
            signature = "WASU#" + tvId + "#" + tvIdPre + "#C2S";
            signature = signature.replaceAll(":", "");
            signature = AppHelper.hash(signature).toLowerCase();
            ((AppTracker)tracker).setMacFromSerial(tvId);
            if(TextUtils.isEmpty(assistAddress)) {
                // fall back to the built-in encrypted address
                try {
                    assistAddress = CryptoUtil.decrypt("YOUR_DECRYPTION_KEY",encodeStr);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG,"onStartCommand queryYrl="+assistAddress);
                }
            }
        } else {
            Log.e(TAG, "onStartCommand intent==null");
        }

        return Service.START_REDELIVER_INTENT;
    }

}
