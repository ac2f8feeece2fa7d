package com.melnodex.opreatv.utils;

import android.os.SystemClock;

import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.DateFormatter;
import com.log.Logger;
import com.rentarex.RequestFactory;
import com.rentarex.UrlManager;
import com.app.settings.AppSettings;
import com.user.UserManager;
import com.util.AdManager;
import com.util.DeviceUtils;

import java.util.HashMap;

/**
 * Collects playback metrics and reports them to the server and analytics.
 *
 * <p>The lifecycle of a play session is:
 * {@link #begin(CommonBean, CommonBean, String)} -> {@link #markPlaying()} /
 * {@link #startBuffering()} / {@link #endBuffering()} ->
 * {@link #complete()} or {@link #error(int, String)}.</p>
 *
 * <p>All mutating APIs are {@code synchronized}. Events are ignored when no active session is present.</p>
 */
public final class PlayLogRecorder {
    public static final String PLAYER_CCTV = "cctv";
    public static final String PLAYER_TENCENT = "tx";
    public static final String PLAYER_MELNODEX = "melnodex";

    public static final int PLAY_STATE_ERROR = 0;
    public static final int PLAY_STATE_SUCCESS = 1;
    public static final int PLAY_STATE_COMPLE = 2;
    public static final int PLAY_ERROR_PLAYER = 1;
    public static final int PLAY_ERROR_URL = 4;

    public static final String VIDEO_LOCAL = "local";
    public static final String VIDEO_NET = "net";
    public static final String VIDEO_CACHE = "cache";

    public interface Clock {
        long now();
    }

    public interface LogSink {
        void consume(HashMap<String, String> data);
    }

    private final Clock clock;
    private final LogSink logSink;

    private HashMap<String, String> logMap;

    private long startTime;
    private long loadTime;

    private long bufferStartTime;
    private long bufferingTime;
    private int bufferCount;

    public PlayLogRecorder() {
        this(new Clock() {
            @Override
            public long now() {
                return SystemClock.elapsedRealtime();
            }
        }, new LogSink() {
            @Override
            public void consume(HashMap<String, String> data) {
                report(data);
            }
        });
    }

    public PlayLogRecorder(Clock clock, LogSink sink) {
        this.clock = clock;
        this.logSink = sink;
    }

    // ================================================================================
    // Session lifecycle
    // ================================================================================

    /**
     * Starts a new logging session. Any previously active session is committed before initializing state.
     *
     * @param media   the media being played
     * @param album   the parent album (may be {@code null})
     * @param source  player type label
     */
    public synchronized void begin(CommonBean media, CommonBean album, String source) {
        // Committing first flushes any open session with its own timings before its fields are
        // replaced, so begin() also ends the previous session. With null media the old session is
        // still committed, but no new one starts.
        commit();

        if (media == null) {
            return;
        }

        logMap = new HashMap<>();
        logMap.put("ykid", orEmpty(media.mThirdPartyId));
        // Search results report vid 0 instead of their rid.
        logMap.put("vid", String.valueOf(media.isSearch ? 0 : media.mRid));
        logMap.put("ddurl", orEmpty(media.mDUrl));
        logMap.put("duration", String.valueOf(media.mDuration));

        // The album's name and frPath are used only when the media's own value is null or empty.
        String albumName = orEmpty(media.mPname);
        if (albumName.isEmpty() && album != null) {
            albumName = orEmpty(album.mName);
        }
        logMap.put("album_name", albumName);

        String fr = orEmpty(media.mFrPath);
        if (fr.isEmpty() && album != null) {
            fr = orEmpty(album.mFrPath);
        }
        logMap.put("from", toSourceLabel(fr));

        logMap.put("player_type", source);

        logMap.put("local_or_net", VIDEO_NET);
        logMap.put("play_mode", "video");
        // -1 marks a field that no event has set yet. A play_state of -1 means neither
        // markPlaying, complete nor error was reached.
        logMap.put("play_state", String.valueOf(-1));
        logMap.put("end_play_time", String.valueOf(-1));
        logMap.put("dd_error", String.valueOf(-1));
        logMap.put("dd_error_code", "");
        logMap.put("post_dd_error", String.valueOf(-1));
        logMap.put("post_dd_error_content", "");
        logMap.put("change_ddurl", String.valueOf(-1));
        logMap.put("play_ad", String.valueOf(0));
        // Any one of these three signals marks the item as an episode.
        boolean epsode = media.videoId > 0 || media.epCount > 0
                || (media.mEpisodesList != null && !media.mEpisodesList.isEmpty());
        logMap.put("is_ep", String.valueOf(epsode));

        // loadTime -1 means playback has not started yet. bufferStartTime -1 means no buffering
        // period is open.
        startTime = clock.now();
        loadTime = -1L;
        bufferStartTime = -1L;
        bufferingTime = 0L;
        bufferCount = 0;
    }

    /**
     * Commits the current session to the analytics sink and resets state.
     * Subsequent playback events are ignored until a new session is started via {@link #begin}.
     */
    public synchronized void commit() {
        if (logMap == null) {
            return;
        }

        // Closing an open buffering period here counts it up to the commit time. This must run
        // while logMap is still set, because endBuffering ignores calls without a session.
        endBuffering();
        long now = clock.now();
        // Clamped to 0 so an injected clock that goes backwards cannot report a negative play
        // time.
        logMap.put("play_time", String.valueOf(Math.max(0L, now - startTime)));
        logMap.put("load_time", String.valueOf(loadTime));
        logMap.put("buffering_time", String.valueOf(bufferingTime));
        logMap.put("buffer_cnt", String.valueOf(bufferCount));

        // The sink gets a copy, and logMap is cleared before the sink runs. A sink that calls back
        // into this recorder then finds no session, and fields added during upload never reach
        // recorder state.
        HashMap<String, String> snapshot = new HashMap<>(logMap);
        logMap = null;
        logSink.consume(snapshot);
    }

    // ================================================================================
    // Playback events
    // ================================================================================

    /**
     * Marks the session as fully playing and records the initial load time.
     */
    public synchronized void markPlaying() {
        if (logMap == null) {
            return;
        }
        // Only the first call sets loadTime, so resume() keeps the original value. Example: begin
        // at 1000, first markPlaying at 1800 gives load_time 800.
        if (loadTime < 0) {
            loadTime = Math.max(0L, clock.now() - startTime);
        }
        logMap.put("play_state", String.valueOf(PLAY_STATE_SUCCESS));
    }

    /**
     * Marks that buffering started now. Ignored if playback has not started.
     */
    public synchronized void startBuffering() {
        // Buffering counts only after playback has started. A repeated start while a period is
        // open is ignored, so bufferCount counts periods, not calls.
        if (logMap == null || loadTime < 0 || bufferStartTime >= 0) {
            return;
        }
        bufferStartTime = clock.now();
        bufferCount++;
    }

    /**
     * Marks that buffering ended now.
     */
    public synchronized void endBuffering() {
        if (logMap == null || bufferStartTime < 0) {
            return;
        }
        long finished = clock.now();
        // Example: start at 5000 and end at 5600 add 600 to bufferingTime.
        bufferingTime += Math.max(0L, finished - bufferStartTime);
        bufferStartTime = -1L;
    }

    /**
     * Marks the session as playing and ends any running buffering period.
     */
    public synchronized void resume() {
        markPlaying();
        endBuffering();
    }

    /**
     * Updates the log duration based on known playback state.
     *
     * @param endMs     end position in millis
     * @param totalMs   total media duration in millis
     */
    public synchronized void setEndAndDuration(long endMs, long totalMs) {
        if (logMap == null) {
            return;
        }
        // A negative end is ignored. A zero or negative total keeps the duration taken from the
        // media in begin().
        if (endMs >= 0) {
            logMap.put("end_play_time", String.valueOf(endMs));
        }
        if (totalMs > 0) {
            logMap.put("duration", String.valueOf(totalMs));
        }
    }

    /**
     * Records the source of the playable stream (local/net/cache).
     */
    public synchronized void setSourceType(String sourceType) {
        if (logMap != null) {
            logMap.put("local_or_net", sourceType);
        }
    }

    /**
     * Stores error information for the current session.
     */
    public synchronized void setError(int errorType, String errorCode) {
        if (logMap != null) {
            logMap.put("dd_error", String.valueOf(errorType));
            logMap.put("dd_error_code", orEmpty(errorCode));
        }
    }

    /**
     * Records that the playback URL changed.
     */
    public synchronized void markUrlChanged() {
        if (logMap != null) {
            logMap.put("change_ddurl", String.valueOf(1));
        }
    }

    // ================================================================================
    // Terminal helpers
    // ================================================================================

    /**
     * Completes playback successfully.
     */
    public synchronized void complete() {
        if (logMap == null) {
            return;
        }
        // Parsing cannot fail here, because begin() and setEndAndDuration() only ever store
        // String.valueOf(long) under "duration".
        final long totalMs = Long.parseLong(logMap.get("duration"));
        if (totalMs > 0) {
            logMap.put("end_play_time", String.valueOf(totalMs));
        }
        logMap.put("play_state", String.valueOf(PLAY_STATE_COMPLE));
        // Ends the session. Later events are ignored until begin() is called again.
        commit();
    }

    /**
     * Signals that playback could not start or encountered an unrecoverable error.
     */
    public synchronized void error(int errorType, String errorCode) {
        if (logMap != null) {
            setError(errorType, errorCode);
            // play_state is set after setError and before commit, so the committed map carries
            // both.
            logMap.put("play_state", String.valueOf(PLAY_STATE_ERROR));
            commit();
        }
    }

    /**
     * Default sink target. upload() adds fields to the given map in place.
     */
    public static void report(HashMap map) {
        upload(map);
    }

    // ================================================================================
    // Helpers
    // ================================================================================

    private static String toSourceLabel(String from) {
        // hotkey_opera matches as a substring, while the other tokens need an exact match or
        // prefix. Values that match nothing pass through unchanged.
        if (from.contains("hotkey_opera") || "hotkey".equals(from)) {
            return "搜索热词";
        }
        if ("search_input".equals(from) || "input_opera".equals(from)) {
            return "搜索输入";
        }
        if (from.startsWith("download_") || "下载".equals(from)) {
            return "下载";
        }
        return from;
    }

    private static void upload(HashMap<String, String> data) {
        // Until privacy is agreed, nothing is sent to the server or analytics. The map is dropped,
        // not queued.
        if (!AppSettings.isPrivacyAgreed()) {
            return;
        }
        // 添加通用字段：日期、来源、设备型号、系统版本、网络类型、uid、suid
        data.put("date", DateFormatter.getInstance().getCurrentDate());
        data.put("source", orEmpty(DeviceInfo.INSTALL_SOURCE));
        data.put("device_model", orEmpty(DeviceUtils.getDeviceModel()));
        data.put("android_version", orEmpty(DeviceUtils.getOsVersion()));
        data.put("net_type", orEmpty(AdManager.getNetworkType()));
        data.put("uid", orEmpty(DeviceInfo.ANDROID_ID));
        // suid stays empty when no user is logged in.
        data.put("suid", UserManager.getInstance().isLoggedIn() ? String.valueOf(UserManager.getInstance().getUserId()) : "");
        Logger.debug("PlayVideoLog", data.toString());
        // A failing POST is caught so the analytics events below are still sent.
        try {
            RequestFactory.newStringRequest().asyncJsonPost(UrlManager.logPlayNew(), data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.Ins_Analytics.sendEvent("video_play_log_v2", data);
        Analytics.Ins_Analytics.sendEvent("video_play_error_code", data.get("dd_error_code"));
        Analytics.Ins_Analytics.sendEvent("video_play_state", data.get("play_state"));
        // Maps reaching here need numeric "duration" and "play_time". commit() always sets
        // play_time.
        long duration = Long.parseLong(data.get("duration"));
        long curTime = Long.parseLong(data.get("play_time"));
        // A real play needs play_time of at least the duration, capped at 300000 ms. Example: a
        // 120000 ms video needs 120000, a 1800000 ms video needs 300000. play_time is wall time
        // since begin, so it includes load and buffering.
        if (duration > 0 && (curTime >= Math.min(duration, 300000))) {
            Analytics.Ins_Analytics.sendEvent("real_play_log", data);
        }
        // is_ep was stored with String.valueOf(boolean), so it is exactly "true" or "false".
        if ("true".equals(data.get("is_ep")))
            Analytics.Ins_Analytics.sendEvent("EPISODES_PLAY_LOG", data);
        if (AppSettings.isOpenTest())
            CustomToast.showShort("发送视频播放日志");
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
