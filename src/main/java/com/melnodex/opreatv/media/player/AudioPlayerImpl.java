/*
 * Plays audio items from the shared playlist and reports their state to UI listeners. setPlaylist
 * stops the previous item and takes the current bean from PlayerFactory.getDuoPlayer(). It then
 * attaches mvCacheCallback and asks VideoCacheManager to resolve a URL; the callback passes that
 * URL to startPlayback, which creates the SystemMediaPlayer on first use and sets its data source.
 * Player callbacks then drive the rest: prepared fixes the duration, applies any pending seek and
 * starts a one-second position timer, completion moves to the next item, and errors either stop
 * with a toast, skip after repeated failures or request the URL again. Listener notifications go
 * to one primary listener and then a list, most of them posted to the main thread.
 */
package com.melnodex.opreatv.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.media.player.Player;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.base.messagemgr.MessageID;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.media.data.CurPlaylist;
import com.melnodex.opreatv.mgr.VideoCacheManager;
import com.melnodex.opreatv.utils.PlayVideoLog;
import com.event.AppConstants;
import com.brarato.PlayPositionStore;
import com.cache.CommonBeanListCache;
import com.log.Logger;
import com.melnodex.player.SystemMediaPlayer;
import com.melnodex.player.PlayerContracts.PlayerEventListener;
import com.melnodex.player.StateListener;
import com.mediacontrol.PlayUrlListener;
import com.melnodex.player2.PlayerFactory;
import com.player.PlayerControl;
import com.cacheutil.ProgressSource;
import com.ixritix.AppDirectory;
import com.calnodor.StringUtil;
import com.user.UserManager;
import com.util.AdManager;
import com.util.DeviceUtils;
import com.util.ListUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐播放控制类。供播放界面调用播放音乐
 */
public class AudioPlayerImpl implements PlayerControl, ProgressSource {
    private static final String TAG = "AudioPlayerImpl";

    /**
     * Created eagerly and returned by getInstance; the constructor is public as well, so
     * getInstance is what gives callers the shared player.
     */
    private static AudioPlayerImpl INSTANCE = new AudioPlayerImpl();

    /**
     * Created lazily by startPlayback and released and nulled by onDestroy; each public method
     * checks it for null before use.
     */
    private Player player;
    /**
     * Length in ms, seeded from the bean's mDuration in setPlaylist and updated in onPrepared;
     * seekTo treats a seek to exactly this value as a request for the next item.
     */
    private int totalDuration;
    /**
     * Position in ms that onPrepared applies through seekTo when non-zero; resetState puts it back
     * to 0.
     */
    private int pendingSeek;
    /**
     * Bound to the main looper so that runnables posted by the notify methods run on the UI
     * thread, including those raised from the progress timer thread; handleMessage only defers to
     * the base class, so only post is used.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Item being played, set in setPlaylist; the error handler, cache callbacks, seekTo and
     * updateRetryCount dereference it directly, so setPlaylist must have run before player
     * callbacks arrive.
     */
    private CommonBean currentBean;

    /**
     * Set by previous and next when a user without active VIP moves to a non-free item; onPrepared
     * then pauses right after preparing, and onSeekComplete clears it instead of reporting a
     * resume.
     */
    private boolean playingFreeTip = false;

    /**
     * URL handed to the cache layer for the current item; stop uses it to remove that cache entry
     * before resetState blanks it.
     */
    private String dataUrl;

    /**
     * Only one timer runs at a time: startProgressTimer cancels the previous one, and stop and
     * onDestroy cancel it and set it to null.
     */
    private Timer progressTimer;
    /**
     * While true, getCurrentPosition reports seekPosition instead of asking the player.
     */
    private boolean seeking;
    private int seekPosition;

    /**
     * Primary listener replaced by setPlayerListener; it is notified before any entry in
     * listeners.
     */
    private PlayerEventListener listener = null;

    private List<PlayerEventListener> listeners = new ArrayList<>();

    /**
     * Read by notifyStateOpen and notifyStateClose, which do nothing while it is null.
     */
    private StateListener ListenerTwo = null;

    public static AudioPlayerImpl getInstance() {
        return INSTANCE;
    }

    public AudioPlayerImpl() {
        Logger.log(TAG, "PlayController()");
    }

    /**
     * Handles end of playback: ends that fall short of the real tail are turned into an IO error
     * so the stream can be fetched again; genuine ends reset the counters and advance.
     */
    private Player.CompletionListener playerCompletionListener = new Player.CompletionListener() {
        @Override
        public void onCompletion(Player mp) {
            Logger.log(TAG, "收到播放器完成播放消息");
            // Example: duration 300000 ms and position 250000 ms leave a 50000 ms gap, above
            // 10000, so the IO branch of playerErrorListener re-requests the URL instead of
            // skipping ahead.
            if (getDuration() - getCurrentPosition() > 10 * 1000) {
                Logger.debug(TAG, "onCompletion, 收到播放完毕的通知,但是没到真正的尾部，当做IO错误处理, 以便可以继续缓冲在线资源");
                playerErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                return;
            }
            notifyItemStarted();
            Logger.log(TAG, "完成播放");
            // Counters are cleared so the next item starts with fresh retry and switch counts.
            playbackIndex = 0;
            switchCount = 0;
            retryCount = 0;
            // next() is posted, so it runs on the main thread after this callback has returned
            // rather than inside it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            });
        }
    };

    private Player.PreparedListener playerPreparedListener = new Player.PreparedListener() {

        @Override
        public void onPrepared(Player mp) {
            PlayVideoLog.getInstance().setPlayState(1);
            if (player == null)
                return;

            // Example: a preloaded 180000 ms and a player duration of 200000 ms give a difference
            // of 20000, within 120000, so totalDuration becomes 200000 before listeners hear it.
            if (player.getDuration() - totalDuration <= 2 * 60 * 1000 ||
                    totalDuration - player.getDuration() <= 2 * 60 * 1000 || totalDuration == 0) {
                totalDuration = player.getDuration();
            }

            Logger.log(TAG, "播放器发送音频总时间: " + totalDuration);
            notifyPrepared(totalDuration);
            // Done here because seekTo returns false until the player reports isPrepared.
            if (pendingSeek != 0) {
                seekTo(pendingSeek);
            }
            // Restarted for each prepared item so position updates begin about one second after
            // preparation.
            startProgressTimer();
            notifyItemCompleted();
            // The VIP tip sound plays on its own MediaPlayer; the item is prepared but held
            // paused.
            if (playingFreeTip) {
                pause();
            }
            notifyLoadingChanged(false);
        }
    };

    /**
     * Consumes playingFreeTip on the first seek completion after it is set; otherwise it tells
     * listeners playback is no longer paused.
     */
    private Player.SeekListener playerSeekListener = new Player.SeekListener() {
        @Override
        public void onSeekComplete(Player mp, int msec, int seek) {

            if (playingFreeTip) {
                playingFreeTip = false;
            } else {
                notifyPausedChanged(false);
            }

        }
    };

    /**
     * Cleared by resetState; togglePlayPause resumes a paused player only while this is false.
     */
    private boolean stopped;
    private Player.ErrorListener playerErrorListener = new Player.ErrorListener() {
        @Override
        public boolean onError(Player mp, int what, int extra) {

            Logger.log(TAG, "错误 what == " + what + "=" + extra);

            // Environment problems are checked before the error code: missing SD card, 10 MB or
            // less free, or no network each end the item with an error notification, a stop and a
            // toast, and return true to mark the error handled.
            if (!DeviceUtils.isSdCardMounted()) {
                notifyLoadingChanged(false);
                notifyPlayError(currentBean.mRid, 0, 4);
                stop();
                CustomToast.showShort(AppConstants.TipStrings.TIP_NO_SDCARD_PLAY);
                return true;
            } else if (DeviceUtils.getSdCardFreeMb() <= 10) {
                notifyLoadingChanged(false);
                notifyPlayError(currentBean.mRid, 0, 4);
                stop();
                CustomToast.showShort(AppConstants.TipStrings.TIP_NO_SPACE);
                return true;
            } else if (!AdManager.isNetworkAvailable()) {
                notifyLoadingChanged(false);
                notifyPlayError(currentBean.mRid, 0, 4);
                stop();
                CustomToast.showShort(AppConstants.TipStrings.TIP_CHECK_NETWORK);
                return true;
            }

            // The codes below are swallowed: no retry count, stop or listener notification
            // follows.
            if (what == -38) {
                // Error (-38,0)
                return true;
            }
            if (what == 100) {
                return true;
            }
            if (what == Integer.MIN_VALUE) {
                return true;
            }
            if (what == 44) {
                return true;
            }
            if (what == -1 && extra == 0) {
                return true;
            }

            // Example: the first error for a new mRid sets retryCount to 0, later errors for the
            // same mRid raise it to 1, 2 and 3, so the fourth error reports failure and skips to
            // the next item.
            updateRetryCount();
            if (retryCount >= MAX_RETRY) {
                notifyPlayError(currentBean.mRid, 0, 4);
                retryCount = 0;
                next();
                return true;
            }

            // IO-type errors send the current URL back to the cache observers with flag false.
            // That reaches mvCacheCallback.onCacheUri, which restarts playback from the URL
            // and logs it as "net". This only works while mvCacheCallback is attached, from
            // setPlaylist until stop or onDestroy.
            if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == 260 || what == 261)
                    && (extra == MediaPlayer.MEDIA_ERROR_IO || extra == Integer.MIN_VALUE)) {
                // Built from the bean's own mDUrl, so the retry starts again from the remote
                // address rather than from the cached copy.
                final Uri uri = Uri.parse(currentBean.mDUrl);

                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE, new MessageManager.Caller<PlayUrlListener>() {
                    @Override
                    public void call() {
                        ((PlayUrlListener) ob).onCacheUri(currentBean.mRid, uri, false);
                    }
                });
            }

            return true;
        }

    };
    /**
     * Plays a bundled tip sound once on the music stream with its own MediaPlayer and releases it
     * on completion; MediaPlayer.create returns null when the resource cannot be opened, and then
     * nothing plays.
     */
    private void playFreeTipSound(Context ctx) {
        final MediaPlayer sound = MediaPlayer.create(ctx, R.raw.free_use_out);
        if (null != sound) {
            sound.setAudioStreamType(AudioManager.STREAM_MUSIC);
            sound.start();

            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    sound.release();
                }
            });
        }
    }

    // 每秒把当前播放位置通知给监听者
    private void startProgressTimer() {
        // Cancelling first keeps a single timer even when onPrepared fires for several items in a
        // row.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        // Runs on the timer's own thread every 1000 ms after a 1000 ms delay; exceptions are
        // caught because one escaping a TimerTask would end the Timer thread and stop further
        // updates.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (player != null && player.isPlaying()) {
                        int position = player.getCurrentPosition();
                        notifyBuffering(position);
                    }
                } catch (Exception e) {
                }
            }
        }, 1000, 1000);
    }

    /**
     * Saves the parent bean under "<mRid>.list.tmp" only when it has at least one episode; called
     * once per setPlaylist.
     */
    private void cacheEpisodeList() {
        CommonBean epListBean = PlayerFactory.getDuoPlayer().getParentBean();
        if (epListBean == null || epListBean.epCount <= 0) {
            return;
        }
        CommonBeanListCache mEpListCache = new CommonBeanListCache(epListBean.mRid + ".list.tmp");
        mEpListCache.save(epListBean);
    }

    private void releaseEpisodeList() {

    }

    /**
     * Returns true when it paused or changed nothing, false when it resumed or there is no player;
     * example: a paused player with stopped false is started and false comes back.
     */
    public boolean togglePlayPause() {
        try {
            if (player == null) {
                return false;
            }
            if (player.isPlaying()) {
                player.pause();
                notifyPausedChanged(true);
                return true;
            } else if (player.isPaused() && !stopped) {
                player.start();
                notifyPausedChanged(false);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Only one primary listener is kept; a second call replaces the first, while addPlayerListener
     * adds to the list instead.
     */
    public void setPlayerListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * List.remove(Object) removes one occurrence, so a listener added twice needs two calls.
     */
    public void removeListener(PlayerEventListener listener) {
        if (!ListUtils.isEmpty(listeners) && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyStateOpen() {
        StateListener stateListener = ListenerTwo;
        if (null != stateListener) {
            stateListener.onStateOpen();
        }
    }

    /**
     * Each notify method follows this pattern: primary listener first, then every list entry, here
     * skipping null entries, inside a runnable on the main thread.
     */
    public void notifyPrepared(final long duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onPrepared(false, duration);
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        if (batch != null)
                            batch.onPrepared(false, duration);
                    }
                }
            }
        });
    }

    public void notifyPlayError(final int tid, final int type, final int param) {
        // Recorded at once on the calling thread, before listeners are told on the main thread.
        PlayVideoLog.getInstance().setPlayState(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onPlayError(false, tid, type, param);
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        if (batch != null)
                            batch.onPlayError(false, tid, type, param);
                    }
                }
            }
        });
    }

    public void notifyStopped() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onStopped();
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        if (batch != null)
                            batch.onStopped();
                    }
                }
            }
        });
    }

    /**
     * Called directly on the caller's thread, unlike most notify methods, because onProgress
     * forwards cache progress straight here.
     */
    public void notifyProgress(long progress) {
        if (null != listener) {
            listener.onProgress(false, progress);
        }
        if (listeners != null && listeners.size() > 0) {
            for (PlayerEventListener batch : listeners) {
                batch.onProgress(false, progress);
            }
        }
    }

    /**
     * currentBean is read when the runnable runs, so if setPlaylist has changed it in between,
     * listeners get the new item.
     */
    public void notifyItemStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayVideoLog.getInstance().setPlayState(2);
                if (null != listener) {
                    listener.onItemStarted(false, currentBean);
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        batch.onItemStarted(false, currentBean);
                    }
                }
            }
        });
    }

    public void notifyLoadingChanged(final boolean loading) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onLoadingChanged(loading);
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        if (batch != null)
                            batch.onLoadingChanged(loading);
                    }
                }
            }
        });
    }

    public void notifyCompletion() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onCompletion();
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        if (batch != null)
                            batch.onCompletion();
                    }
                }
            }
        });
    }

    public void notifyPausedChanged(final boolean paused) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onPausedChanged(paused);
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        batch.onPausedChanged(paused);
                    }
                }
            }
        });
    }

    /**
     * Carries the playback position sampled by the progress timer.
     */
    public void notifyBuffering(final long position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onBuffering(false, position);
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        batch.onBuffering(false, position);
                    }
                }
            }
        });
    }

    /**
     * Load time is calculated at the moment of preparation, before the posted notification runs.
     */
    public void notifyItemCompleted() {
        PlayVideoLog.getInstance().calcLoadTime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onItemCompleted(currentBean);
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        batch.onItemCompleted(currentBean);
                    }
                }
            }
        });
    }

    public void notifyStateClose() {
        StateListener stateListener = ListenerTwo;
        if (null != stateListener) {
            stateListener.onStateClose();
        }
    }

    /**
     * Receives the byte estimate computed in onProgress from the cache percentage.
     */
    public void notifySeekStarted(final long secProgress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onSeekStarted(false, secProgress);
                }
                if (listeners != null && listeners.size() > 0) {
                    for (PlayerEventListener batch : listeners) {
                        batch.onSeekStarted(false, secProgress);
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and hands listeners currentBean, which setPlaylist
     * has just set.
     */
    public void notifyItemChanged(int rid) {
        if (null != listener) {
            listener.onItemChanged(false, currentBean);
        }
        if (listeners != null && listeners.size() > 0) {
            for (PlayerEventListener batch : listeners) {
                batch.onItemChanged(false, currentBean);
            }
        }
    }

    /**
     * 播放指定地址的媒体，首次调用时创建播放器
     *
     * @param filePath
     */
    public void startPlayback(final String filePath) {
        // The four listeners are wired once when the player is created; later calls only change
        // the data source, so the same callbacks serve every item.
        if (player == null) {
            player = new SystemMediaPlayer();
            player.setOnErrorListener(playerErrorListener);
            player.setOnCompletionListener(playerCompletionListener);
            player.setOnPreparedListener(playerPreparedListener);
            player.setOnSeekListener(playerSeekListener);
        }
        player.setDataSource(filePath);
    }

    @Override
    public void prepare() {
        // Acts as a play or pause toggle: a playing player is paused, a paused one restarted, and
        // any other state is sent to play(), with an analytics event for the first two.
        if (player != null) {
            // for stat
            if (player.isPlaying()) {
                Analytics.Ins_Analytics.sendEvent("EVENT_AUDIO_PLAY", "暂停");
                player.pause();
                notifyPausedChanged(true);
            } else if (player.isPaused()) {
                Analytics.Ins_Analytics.sendEvent("EVENT_AUDIO_PLAY", "播放");
                player.start();
                notifyPausedChanged(false);
            } else {
                player.play();
            }
        }
    }

    /**
     * Retry ceiling compared with retryCount in playerErrorListener; reaching it moves to the next
     * item.
     */
    private static final int MAX_RETRY = 3;

    private String sourceName;

    /**
     * playbackIndex and switchCount are reset to 0 by the completion listener and by stop.
     */
    public int playbackIndex = 0;

    public int repeatMode = 1;

    public boolean loopEnabled = false;

    public int retryCount = 0;
    /**
     * mRid of the item that last raised an error; updateRetryCount compares against it to decide
     * whether to reset or increment.
     */
    private int lastRid;

    public int switchCount = 0;

    /**
     * Reset to 0 by resetState.
     */
    public int seekCounter = 0;


    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return seeking ? seekPosition : player.getCurrentPosition();
    }

    @Override
    public synchronized void setPlaylist(CurPlaylist playlist) {
        AppConstants.RESTART_APP = false;
        // Stopping first detaches the old cache callback, saves the old position and clears
        // per-item state before currentBean is replaced.
        stop();
        notifyLoadingChanged(true);
        CurPlaylist playlist1 = PlayerFactory.getDuoPlayer().getPlaylist();
        if (playlist1 == null || playlist1.size() == 0) {
            CustomToast.showLong("该音频无法播放");
            return;
        }
        currentBean = playlist1.getCurBean();

        if (StringUtil.isEmpty(currentBean.mDUrl)) {
            CustomToast.showLong("该音频无法播放");
            return;
        }
        Analytics.Ins_Analytics.sendEvent("AUDIO_PLAY_NAME", currentBean.mName);
        PlayVideoLog.getInstance().fillFromBean();
        cacheEpisodeList();
        // A non-zero duration from the bean lets listeners show the length before the player
        // prepares; 0 waits for onPrepared.
        totalDuration = currentBean.mDuration;
        if (totalDuration != 0) {
            notifyPrepared(totalDuration);
        }
        notifyItemChanged(currentBean.mRid);
        dataUrl = currentBean.mDUrl;
        Logger.debug("AudioPlayerImpl", "使用videocache播放啦");
        // Attached before cacheAndPlay so URL callbacks for this item reach mvCacheCallback; this
        // object is also passed as the progress source, which stop removes with
        // removeCacheListener.
        MessageManager.getInstance().attach(MessageID.OBSERVER_MVCACHE, mvCacheCallback);
        VideoCacheManager.getInstance().cacheAndPlay(currentBean, this);
    }


    /**
     * Clears per-item state at the end of stop; the player, listeners and currentBean are kept.
     */
    private void resetState() {
        sourceName = "";
        dataUrl = "";
        stopped = false;
        pendingSeek = 0;
        loopEnabled = false;
        repeatMode = 1;
        seekCounter = 0;
    }

    @Override
    public boolean seekTo(int msec) {
        try {
            Logger.debug(TAG, "onPrepared==" + currentBean.toString());
            // Example: with totalDuration 240000, a seek to 240000 advances to the next item
            // instead of seeking.
            if (msec == totalDuration && totalDuration != 0) {
                next();
                return true;
            } else if (player == null)
                return false;
            else if (!player.isPrepared()) {
                return false;
            } else {
                Logger.debug(TAG, "onPrepared == seeek==" + "Player:" + player.getState());
                boolean success = player.isPrepared() || player.isPlaying() || player.isPaused();
                if (success) {
                    // seekPosition is recorded so getCurrentPosition returns the target while the
                    // flag is set.
                    seeking = true;
                    seekPosition = msec;
                    player.seekTo(msec);
                    seeking = false;
                }
                return success;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 主要处理上一首下一首逻辑
     */
    @Override
    public boolean previous() {
        // Reports and resets the play log for the item being left, then reloads the current bean
        // from the shared playlist through setPlaylist.
        retryCount = 0;
        Logger.info(TAG, "上一首");
        Analytics.Ins_Analytics.sendEvent("EVENT_AUDIO_PLAY", "上一首");
        PlayVideoLog.getInstance().report();
        PlayVideoLog.getInstance().reset();
        CurPlaylist playList = PlayerFactory.getDuoPlayer().getPlaylist();
        if (playList != null) {
            CommonBean prevBean = playList.getPrev();
            if (prevBean == null) {
                CustomToast.showShort("已经是第一集了哦");
                return false;
            }
            // Non-VIP users moving to a non-free item hear the tip sound, and playingFreeTip makes
            // onPrepared hold that item paused.
            if (!UserManager.getInstance().isActiveVip() && !prevBean.free) { //非VIP用户，播放VIP视频
                playFreeTipSound(App.mIns.getCurrentActivity());
                playingFreeTip = true;
            }
            setPlaylist(null);
        }
        return true;
    }

    @Override
    public int getDuration() {

        if (player == null)
            return 0;
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {

        if (player == null)
            return false;
        return player.isPlaying();
    }

    @Override
    public void onProgress(File file, String url, int percent) {
        Logger.debug(TAG, percent + "");

        notifyProgress(currentBean.mFileSize);
        notifySeekStarted((int) (currentBean.mFileSize * percent / 100L));

    }

    @Override
    public boolean next() {
        // Same flow as previous but in the other direction, and notifyCompletion is posted after
        // the switch; prevBean here holds the next item.
        retryCount = 0;
        Logger.info(TAG, "下一首");
        Analytics.Ins_Analytics.sendEvent("EVENT_AUDIO_PLAY", "下一首");
        PlayVideoLog.getInstance().report();
        PlayVideoLog.getInstance().reset();
        CurPlaylist playList = PlayerFactory.getDuoPlayer().getPlaylist();
        if (playList != null) {
            CommonBean prevBean = playList.getNext();
            if (prevBean == null) {
                CustomToast.showShort("已经是最后一集了哦");
                return false;
            }
            if (!UserManager.getInstance().isActiveVip() && !prevBean.free) { //非VIP用户，播放VIP视频
                playFreeTipSound(App.mIns.getCurrentActivity());
                playingFreeTip = true;
            }
            setPlaylist(null);
            notifyCompletion();

        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        MessageManager.getInstance().detach(MessageID.OBSERVER_MVCACHE, mvCacheCallback);
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void pause() {
        // Does nothing unless the player is playing, so listeners hear a pause only when one
        // really happened.
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            notifyPausedChanged(true);
            Logger.debug(TAG, "pause---了--");
        }

    }

    @Override
    public void resume() {
        // Starts the player without checking its state and always reports not paused.
        if (player != null) {
            player.start();
            notifyPausedChanged(false);
        }
    }

    @Override
    public void stop() {
        playbackIndex = 0;
        switchCount = 0;
        MessageManager.getInstance().detach(MessageID.OBSERVER_MVCACHE, mvCacheCallback);
        VideoCacheManager.getInstance().removeCacheListener(this);
        VideoCacheManager.getInstance().removeCache(dataUrl);
        notifyPausedChanged(true);
        try {
            if (currentBean != null && player != null) {
                PlayPositionStore.savePosition(currentBean, getCurrentPosition());
                Logger.debug(TAG, currentBean.mRid + "stop---了- savePlayPosition=" + getCurrentPosition());
                if (currentBean.audioId > 0) {
                    CommonBean editor = PlayerFactory.getDuoPlayer().getParentBean();
                    int index = PlayerFactory.getDuoPlayer().getCurIndex();
                    // The episode index is clamped; example: index 5 with epCount 3, or index -1,
                    // saves 0.
                    PlayPositionStore.saveEpisodePosition(editor, index >= 0 && editor != null && index <= editor.epCount ? index : 0);
                    releaseEpisodeList();
                }
            }
            if (player != null)
                player.stop();
            if (progressTimer != null) {
                progressTimer.purge();
                progressTimer.cancel();
                progressTimer = null;
            }
            resetState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets retryCount to 0 when the error comes from a new mRid and counts up for repeats on the
     * same item.
     */
    public void updateRetryCount() {
        if (lastRid != currentBean.mRid) {
            lastRid = currentBean.mRid;
            retryCount = 0;

        } else {
            retryCount++;
        }
    }

    /**
     * Sends a bug event whose text starts with TAG.
     */
    private void logBug(String logString) {
        String newString = TAG + logString;
        Analytics.Ins_Analytics.sendBugEvent(newString);
    }

    private void logBug(String logString, Exception ex) {
        String newString = TAG + logString;
        Analytics.Ins_Analytics.sendBugEvent(newString, ex);
    }

    /**
     * Reads the whole log file, appends logString without a newline and writes it all back;
     * synchronized so two appends cannot overwrite each other's reads.
     */
    private synchronized void appendLog(String logString) {
        File dir = new File(AppDirectory.getDir(12));

        if (!dir.exists()) {
            dir.mkdir();
        }

        try {
            File savedfile = new File(dir, "playController_log.txt");

            if (!savedfile.exists()) {
                savedfile.createNewFile();
            }
            BufferedReader input = new BufferedReader(new FileReader(savedfile));

            String line = new String();
            String alllog = new String();

            while ((line = input.readLine()) != null) {
                alllog += line + "\n";
            }
            input.close();

            alllog += logString;
            Logger.log(TAG, "savedfile==" + savedfile);
            savedfile.createNewFile();
            FileOutputStream output = new FileOutputStream(savedfile);
            output.write(alllog.getBytes());
            output.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are allowed; a listener added twice is notified twice per event.
     */
    public void addPlayerListener(PlayerEventListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * Receives the URLs that the cache layer resolves: onLocalUri and onCacheUri ignore other
     * items' mRid and record the source for the play log, while onPlayUrlReady plays any non-null
     * URI without either step.
     */
    private PlayUrlListener mvCacheCallback = new PlayUrlListener() {
        @Override
        public void onError(int rid, int what) {
            // Only logs; loading stays shown until another callback starts playback or an error
            // ends it.
            Logger.debug(TAG, "获取缓存url失败啦，在线播--");
        }

        @Override
        public void onPlayUrlReady(Uri uri) {
            if (uri != null) {
                Logger.debug(TAG, "onPlayUrlReady mvUri = " + uri.toString());
                startPlayback(uri.toString());
            }
        }

        @Override
        public void onLocalUri(int rid, Uri uri) {
            Logger.debug(TAG, "播放下载文件啦--" + uri.toString());
            if (rid != currentBean.mRid) {
                Logger.debug(TAG, "oooo不是这个奥---");
                return;
            }
            PlayVideoLog.getInstance().setLocalOrNet("local");
            startPlayback(uri.toString());
        }

        @Override
        public void onCacheUri(int rid, Uri uri, boolean flag) {
            Logger.debug(TAG, "有缓存文件啦--" + flag);
            if (rid != currentBean.mRid) {
                Logger.debug(TAG, "oooo不是这个奥---");
                return;
            }
            if (flag) {
                PlayVideoLog.getInstance().setLocalOrNet("cache");
            } else {
                PlayVideoLog.getInstance().setLocalOrNet("net");
            }
            startPlayback(uri.toString());
        }
    };
}
