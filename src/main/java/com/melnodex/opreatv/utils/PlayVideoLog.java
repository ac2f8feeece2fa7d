package com.melnodex.opreatv.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.DateFormatter;
import com.log.Logger;
import com.melnodex.player2.PlayerFactory;
import com.rentarex.RequestFactory;
import com.rentarex.UrlManager;
import com.app.settings.AppSettings;
import com.calnodor.StringUtil;
import com.user.UserManager;
import com.util.AdManager;
import com.util.DeviceUtils;

import java.util.HashMap;

/**
 * 音频播放日志记录和上传
 * 将音频播放时的结果发送到服务器
 * 观看广告记录
 */

public class PlayVideoLog {
    private final static String TAG = "d";

    public static final int PLAY_STATE_ERROR = 0;
    public static final int PLAY_STATE_SUCCESS = 1;
    public static final int PLAY_STATE_COMPLE = 2;

    public static final String VIDEO_LOCAL = "local";
    public static final String VIDEO_CACHE = "cache";
    public static final String VIDEO_NET = "net";

    private int aid;//歌曲aid
    private String name;//歌曲名称
    private String ddUrl;//歌曲地址
    private long duration;//歌曲时长
    private String source;//渠道来源
    private String deviceModel;//设备型号
    private String androidVersion;//设备安卓版本
    private long playTime;//播放时间
    private int playState;//播放状态，成功或是失败
    private String netType;//当前网络类型
    private String localOrNet;//本地或是缓存
    private long loadTime;//加载时间
    private int melnodexError;//错误码
    private String ddErrorCode;//错误代码
    private long startTime;//播放开始的时间
    private String from;//从哪里点击开始的
    private HashMap<Integer, String> errorMessages = new HashMap<>();

    /**
     * One shared record: fillFromBean starts a play, the setters fill it in, and report sends it.
     */
    private PlayVideoLog() {
    }

    public static PlayVideoLog getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 规范 keyword 值
     */
    public String normalizeKeyword(String keyword) {
        // Empty or null input is returned unchanged. Only "hotkey_opera" matches as a substring;
        // the other keys must match exactly.
        if (TextUtils.isEmpty(keyword)) {
            return keyword;
        }
        // 热词列表，归并为 "搜索热词"
        if (keyword.contains("hotkey_opera") || "hotkey".equals(keyword)) {
            return "搜索热词";
        }
        // 手动输入，归并为 "搜索输入"
        if ("search_input".equals(keyword) || "input_opera".equals(keyword)) {
            return "搜索输入";
        }
        // 下载按钮，归并为 "下载"
        if ("下载".equals(keyword) || "download_广场舞".equals(keyword) || "download_健康养生".equals(keyword)) {
            return "下载";
        }
        return keyword;
    }

    /**
     * Restarts only the timers and result fields. aid, name, from and the device fields keep the
     * previous play's values.
     */
    public void reset() {
        this.startTime = SystemClock.elapsedRealtime();
        this.playState = -1;//-1 初始化的时候为未知
        this.playTime = -1;//-1 初始化的时候为未知
        this.loadTime = -1;//-1 初始化的时候为未知
        this.melnodexError = -1;
        this.ddErrorCode = "";
    }


    public void fillFromBean() {

        CommonBean bean = PlayerFactory.getDuoPlayer().getCurrentBean();
        if (bean == null) {
            reset();
            return;
        }
        // Search results report aid 0.
        this.aid = bean.isSearch ? 0 : bean.mRid;//如果不是来自搜索的歌曲，传递aid，如果是传递0
        this.ddUrl = StringUtil.isEmpty(bean.mDUrl) ? "" : bean.mDUrl;//如果歌曲地址不为空，传递歌曲地址，如果是传递无
        this.duration = bean.mDuration;//传递歌曲时长
        this.from = StringUtil.isEmpty(bean.mFrPath) ? "" : normalizeKeyword(bean.mFrPath);//歌曲路径为空时，传递无，如果不是则传递规范后的路径
        this.name = bean.mName;//传递给数据名字

        this.source = DeviceInfo.INSTALL_SOURCE;
        this.deviceModel = DeviceUtils.getDeviceModel();
        this.androidVersion = DeviceUtils.getOsVersion();
        this.netType = AdManager.getNetworkType();
        this.startTime = SystemClock.elapsedRealtime();
        this.playState = -1;//-1 初始化的时候为未知
        this.localOrNet = "";
        this.playTime = -1;//-1 初始化的时候为未知
        this.loadTime = -1;//-1 初始化的时候为未知
        this.melnodexError = -1;
        this.ddErrorCode = "";
    }

    /**
     * Plays from "唱戏" are never reported. playTime is in milliseconds since startTime: startTime
     * 10000 and now 25000 gives 15000.
     */
    public void report() {
        //特殊处理：如果来自"唱戏"
        if (from != null && "唱戏".equals(from)) {
            return;
        }

        // startTime stays at its initial 0 until fillFromBean or reset runs, and playTime is then
        // reported as 0.
        if (startTime > 0) {
            this.playTime = SystemClock.elapsedRealtime() - startTime;
        } else {
            this.playTime = 0;
        }

        Logger.debug(TAG, toString());//日志打印音频播放日志

        String s = source;
        String dm = deviceModel;
        String av = androidVersion;
        String ow = netType;
        int ps = playState;
        String pl = localOrNet;
        long plt = playTime;
        long lt = loadTime;
        int de = melnodexError;
        String dec = ddErrorCode;
        // watch_ad is "1" when putError has stored an entry whose key equals the current aid.
        // Entries in errorMessages persist across plays.
        boolean isAdShown = errorMessages.containsKey(aid);

        HashMap<String, String> map = new HashMap<>();
        map.put("date", DateFormatter.getInstance().getCurrentDate());
        map.put("source", s);
        map.put("device_model", dm);
        map.put("android_version", av);
        map.put("net_type", ow);
        map.put("play_state", ps + "");
        map.put("local_or_net", pl);
        map.put("play_time", plt + "");
        map.put("load_time", lt + "");
        map.put("dd_error", de + "");
        map.put("dd_error_code", dec);
        map.put("uid", DeviceInfo.ANDROID_ID);
        // suid is empty when no user is logged in.
        map.put("suid", UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUserId() + "" : "");
        map.put("from", from);
        map.put("aid", "" + aid);
        map.put("name", name);
        map.put("watch_ad", isAdShown ? "1" : "0");
        // A failure in the HTTP post is only printed. The Analytics event below is still sent with
        // the same map.
        try {
            RequestFactory.newStringRequest().asyncJsonPost(UrlManager.logAudioPlay(), map, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送到 Analytics
        Analytics.Ins_Analytics.sendEvent("AUDIO_PLAY_LOG", map);

        if (AppSettings.isOpenTest()){
            CustomToast.showShort("发送音频播放日志");
        }

    }




    /**
     * Sets loadTime only while it is -1 or 0, so the first call after fillFromBean or reset wins
     * and later calls keep that value.
     */
    public void calcLoadTime() {
        if (loadTime <= 0) {
            this.loadTime = SystemClock.elapsedRealtime() - startTime;
        }
    }

    public void setLocalOrNet(String localOrNet) {
        this.localOrNet = localOrNet;
    }

    public void putError(int error, String message) {
        errorMessages.put(error, message);
    }


    public void setPlayState(int playState) {
        this.playState = playState;
    }




    /**
     * from, suid and the ad flag are not included.
     */
    @Override
    public String toString() {
        return "PlayVideoLog{" +
                ", vid=" + aid +
                ", name=" + name +

                ", ddurl='" + ddUrl + '\'' +
                ", duration=" + duration +
                ", source='" + source + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", playTime=" + playTime +
                ", playState=" + playState +
                ", netType='" + netType + '\'' +
                ", localOrNet='" + localOrNet + '\'' +
                ", loadTime=" + loadTime +
                ", melnodexError=" + melnodexError +
                ", ddErrorCode='" + ddErrorCode + '\'' +
                ", startTime=" + startTime +
                '}';
    }


    public static final class InstanceHolder {
        private static final PlayVideoLog INSTANCE = new PlayVideoLog();

        private InstanceHolder() {
        }

        public static PlayVideoLog getInstance() {
            return INSTANCE;
        }
    }
}
