/*
 * Plays the current playlist item in a fragment, rendering to a TextureView through a
 * SystemVideoPlayer from getPlayer, and reports to a PlaybackController supplied by the host
 * activity. playNext releases any old player, begins a play report, starts the progress timer and
 * asks VideoCacheManager for a playable uri. urlListener accepts only uri callbacks for the
 * current item's rid, stores videoUri and builds a fresh texture view. Playback starts in realPlay
 * only once both videoUri and a Surface exist, which happens from the surface-available callback.
 * A player error can switch playback to the item's direct URL, gated by directPlayback and a
 * per-rid limit of MAX_RETRY. The lifecycle and ExtendedPlayer overrides tear this chain down or
 * restart it, while reportHelper collects begin, buffering, error and commit events.
 */
package com.melnodex.opreatv.ui.frg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melnodex.base.log.AppLog;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.base.utils.KwTimer;
import com.melnodex.core.thread.DuoThreadPool;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.base.messagemgr.MessageID;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.SourceType;
import com.melnodex.opreatv.media.BaseVideoPlayer;
import com.melnodex.opreatv.media.SystemVideoPlayer;
import com.melnodex.opreatv.media.data.CurPlaylist;
import com.melnodex.opreatv.media.data.PlayState;
import com.melnodex.opreatv.mgr.VideoCacheManager;
import com.melnodex.opreatv.utils.PlayLogRecorder;
import com.config.ConfigSwitch;
import com.log.Logger;
import com.ui.ExtendedPlayer;
import com.ui.PlaybackController;
import com.ui.PlayerView;
import com.mediacontrol.PlayUrlListener;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.cacheutil.ProgressSource;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.calnodor.StringUtil;
import com.melnodex.player2.PlayerFactory;
import com.melnodex.player2.VideoActivityPlayer;

import java.io.File;

/**
 * Acts as the timer's tick target through onTick, as the controller's player through the
 * ExtendedPlayer overrides, and as a cache progress receiver through onProgress.
 */
public class DuoMvFrg extends BaseFragment implements KwTimer.TickListener, ExtendedPlayer, ProgressSource {
    public static final String Tag = "DuoMvFrg";
    /**
     * Once playback reaches this many milliseconds, updateProgress clears the retry counter. For
     * example, at 10000 ms played, the next error starts counting from one again.
     */
    private static final int POSITION_THRESHOLD_MS = 10 * 1000; // 10秒
    private static final int LOAD_TIMEOUT_MS = 32 * 1000; // 32秒
    private static final int BUFFER_TIMEOUT_MS = 12 * 1000; // 12秒
    public static final int MAX_STALL_COUNT = 5;


    /**
     * playNext always stores this tag in qualityType, so isMp4Quality is true after any playNext.
     */
    public static final String QUALITYTYPE_HIGH = "MP4";
    /**
     * checkRetryLimit allows calls 1 to 3 for one rid and refuses the fourth.
     */
    private static final int MAX_RETRY = 3;
    /**
     * getPlayer fills this lazily. start() hands the old instance to a background release and then
     * sets this to null, so the next getPlayer call fetches an instance again and reattaches
     * playerListener.
     */
    public SystemVideoPlayer mediaPlayer;
    private MvTextureView textureView;
    private final PlayLogRecorder reportHelper = new PlayLogRecorder();
    /**
     * Each tick calls onTick, which refreshes progress. playNext and reset() start it with
     * timerIntervalMs, and start() and onDestroyView cancel it.
     */
    public KwTimer timer = new KwTimer(this);
    /**
     * realPlay seeks here, in ms, before starting. start() saves the current position here,
     * onError copies playPosition here before the direct-URL retry, and stop and playNext(bean)
     * zero it.
     */
    public int seekPosition;
    public int videoDuration;
    /**
     * Holds the last position read while playing. A nonzero value makes a loading state show
     * BUFFERING instead of PREPAREING, both in onStateChanged and in onError.
     */
    public int playPosition;
    public boolean preparing;
    /**
     * Starts at -1. realPlay sets it to 0 when it starts the player, and onStateChanged sets it to
     * -2 when the player reaches state 4.
     */
    public int playStatus = -1;
    public int timerIntervalMs = 1000;
    public String qualityType;
    /**
     * True only after onCacheUri reports an uncached uri. In that case the start position comes
     * from cacheStartPos or netStartPos.
     */
    public boolean usingNetwork;
    public boolean cachePlayback;
    /**
     * Cleared by every uri callback path and by the url error path.
     */
    public String pendingUrl = "";
    private PlaybackController callback;
    private RelativeLayout videoContainer;
    /**
     * Source for the next realPlay. Both this and surface must be non-null before playback can
     * start.
     */
    private Uri videoUri;
    /**
     * Wraps the current SurfaceTexture. It is released and nulled in removeVideoView and when the
     * texture is destroyed, so a newly available texture is needed before realPlay can play again.
     */
    private Surface surface;
    /**
     * Video size read by MvTextureView.onMeasure. While either value is zero, the view measures
     * normally.
     */
    private int videoWidth;
    private int videoHeight;
    private boolean localSource;
    /**
     * Set through setMuted. When true, onPrepared seeks once to the position saved in
     * PlayPositionStore and then clears it.
     */
    private boolean needInitProgress;
    private boolean isRestarting;
    private boolean destroyed;
    private PlayerView controller;
    /**
     * Number of error retries for lastRid. A different rid restarts the count in checkRetryLimit.
     */
    private int retryCount;
    private long lastRid = -1L;
    /**
     * The rid and uri last accepted by acceptCallback or set by playDirectBean. A repeat of the
     * same pair is dropped while the player is active.
     */
    private long currentRid = -1L;
    private Uri currentUri;
    /**
     * True after playDirectBean. While set, callbacks carrying a different uri are refused, and
     * further player errors go to the controller without a retry.
     */
    private boolean directPlayback;
    /**
     * Percent of the file available, 0 to 100. onProgress updates it, local and cached sources
     * force it to 100, and playDirectBean sets it to 0. seekTo2 compares the target percent
     * against it.
     */
    private int bufferPercent;
    private int cacheStartPos;
    private int netStartPos;


    /**
     * Handles uri results for the current item. Each success path checks that the fragment is
     * resumed and not destroyed, filters through acceptCallback, sets the report source type,
     * stores videoUri and rebuilds the texture view; the new view's surface callback then starts
     * playback.
     */
    private final PlayUrlListener urlListener = new PlayUrlListener() {
        @Override
        public void onPlayUrlReady(Uri mPlayUri) {
            if (!DuoMvFrg.this.isResumed()) {
                return;
            }
            if (DuoMvFrg.this.destroyed) {
                return;
            }

            // This callback carries no rid, so the current item's own rid is passed, which always
            // passes the rid test. Only the null and uri checks in acceptCallback can reject it.
            CommonBean curBean = PlayerFactory.getActivityPlayer().getCurBean2();
            if (curBean == null || !DuoMvFrg.this.acceptCallback(curBean.mRid, mPlayUri)) {
                AppLog.d(Tag, "get mv antistealingurl error!");
                return;
            }
            DuoMvFrg.this.reportHelper.setSourceType("net");
            DuoMvFrg.this.localSource = false;
            DuoMvFrg.this.usingNetwork = false;
            DuoMvFrg.this.videoUri = mPlayUri;
            DuoMvFrg.this.createTextureView();
            // This seek reaches the player before realPlay sets the new uri. realPlay also seeks
            // to seekPosition once the surface is ready.
            if (DuoMvFrg.this.seekPosition != 0) {
                DuoMvFrg.this.getPlayer().seekTo(DuoMvFrg.this.seekPosition);
                AppLog.log(Tag, "--1--------------onGetMVPlayerUrl---seekTo-" + DuoMvFrg.this.seekPosition);
                AppLog.log(Tag, "--1--------------onGetMVPlayerUrl---seekTo-" + DuoMvFrg.this.seekPosition);
            }
        }

        @Override
        public void onError(int rid, int error) {
            // This path is not gated on isResumed or destroyed; only the rid check filters it. It
            // reports error code 4, counts a stall and shows ERROR.
            if (!DuoMvFrg.this.isCurrentRid(rid)) {
                AppLog.log(Tag, "ignore stale url failure, rid=" + rid);
                return;
            }
            DuoMvFrg.this.pendingUrl = "";
            DuoMvFrg.this.usingNetwork = false;
            AppLog.d(Tag, "get mv antistealingurl error:" + error);
            DuoMvFrg.this.reportHelper.error(4, String.valueOf(error));
            DuoMvFrg.this.countStall();
            DuoMvFrg.this.controller.updateState(PlayState.ERROR);
        }

        @Override
        public void onLocalUri(int rid, Uri mvUri) {
            if (!DuoMvFrg.this.isResumed()) {
                return;
            }
            if (DuoMvFrg.this.destroyed) {
                return;
            }

            if (!DuoMvFrg.this.acceptCallback(rid, mvUri)) {
                AppLog.d(Tag, "get download mv antistealingurl error!");
                return;
            }
            DuoMvFrg.this.reportHelper.setSourceType("local");
            DuoMvFrg.this.localSource = true;
            DuoMvFrg.this.pendingUrl = "";
            DuoMvFrg.this.usingNetwork = false;
            DuoMvFrg.this.videoUri = mvUri;
            DuoMvFrg.this.createTextureView();
            AppLog.log(Tag, "startplay：" + mvUri.toString() + " pos:" + DuoMvFrg.this.seekPosition);
            // A local file is complete, so the progress and bufferPercent go to 100. seekTo2 then
            // treats any target below 100 percent as already loaded.
            DuoMvFrg.this.controller.setProgress(100);
            DuoMvFrg.this.bufferPercent = 100;
        }

        @Override
        public void onCacheUri(int rid, Uri uri, boolean isCached) {
            AppLog.d("mvtrace", "onGetMVPlayerCacheFile");
            if (!DuoMvFrg.this.isResumed()) {
                return;
            }
            if (DuoMvFrg.this.destroyed) {
                return;
            }

            if (!DuoMvFrg.this.acceptCallback(rid, uri)) {
                AppLog.d(Tag, "get cache mv antistealingurl error!");
                return;
            }
            // isCached decides both the report label and whether playback is counted as
            // network-fed. A cached file sets bufferPercent to 100, while an uncached one keeps
            // the cache-driven percent and picks a start position.
            DuoMvFrg.this.reportHelper.setSourceType(isCached ? "cache" : "net");
            DuoMvFrg.this.localSource = true;
            DuoMvFrg.this.pendingUrl = "";
            DuoMvFrg.this.usingNetwork = !isCached;
            DuoMvFrg.this.videoUri = uri;
            DuoMvFrg.this.createTextureView();
            if (DuoMvFrg.this.usingNetwork) {
                if (DuoMvFrg.this.isMp4Quality()) {
                    DuoMvFrg.this.seekPosition = DuoMvFrg.this.cacheStartPos;
                } else {
                    DuoMvFrg.this.seekPosition = DuoMvFrg.this.netStartPos;
                }
            } else {
                DuoMvFrg.this.bufferPercent = 100;
            }
            AppLog.log(Tag, "startplay：" + uri.toString() + " pos:" + DuoMvFrg.this.seekPosition);
        }
    };
    /**
     * The first reset() call only clears this flag. Later calls start a new load unless the
     * controller is locked.
     */
    private boolean skipNextResume = true;
    /**
     * start() captures whether the player was playing just before it is released.
     */
    private boolean wasPlaying = true;
    /**
     * Links the texture lifecycle to playback: an available texture creates the Surface and calls
     * realPlay, and a destroyed one releases it. Returning true from onSurfaceTextureDestroyed
     * tells TextureView to release the SurfaceTexture itself.
     */
    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            AppLog.d(Tag, "onSurfaceTextureAvailable");
            DuoMvFrg.this.surface = new Surface(surfaceTexture);
            Logger.log(Tag, "playvideo");
            DuoMvFrg.this.realPlay();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (DuoMvFrg.this.surface != null) {
                DuoMvFrg.this.surface.release();
            }
            DuoMvFrg.this.surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };


    /**
     * Resets the controller after a seek. playerListener.onSeekComplete forwards here with the
     * underlying MediaPlayer.
     */
    private final MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            DuoMvFrg.this.controller.reset();
        }
    };

        /**
         * Receives player events. Most handlers return early once onDestroyView has set destroyed.
         */
        private final BaseVideoPlayer.Listener playerListener = new BaseVideoPlayer.Listener() {
        @Override
        public void onVideoSizeChanged(BaseVideoPlayer mediaPlayer, int width, int height) {
            // Passes device height and then width as the real size. Only the video size is stored,
            // and it triggers a re-measure of the texture view.
            DuoMvFrg.this.onVideoSizeChanged(width, height, DeviceInfo.HEIGHT, DeviceInfo.WIDTH);
        }

            @Override
            public void onStateChanged(BaseVideoPlayer player) {
            if (destroyed) {
                    AppLog.log(Tag, "onStateChanged, mvFrag 已经退出，不在处理消息通知");
                    return;
                }
            // Runs first so that playPosition is current before the choice between buffering and
            // preparing below.
            updateProgress();

            SystemVideoPlayer mp = getPlayer();

            // State 4 is the same value isPlaying tests. Reaching it resumes the report, zeroes
            // stallCount and shows PLAYING. State 1 shows BUFFERING if anything has played, and
            // PREPAREING otherwise.
            if (mp.getState() == 4) {
                reportHelper.resume();
                isRestarting = true;
                playStatus = -2;
                stallCount = 0;
                controller.updateState(PlayState.PLAYING);
            } else if (mp.getState() == 1) {
                if (playPosition > 0) {
                    controller.updateState(PlayState.BUFFERING);
                } else {
                    controller.updateState(PlayState.PREPAREING);
                }
            }
            // Completion is checked separately from the state branches. The report's end and
            // duration both become the full duration.
            if (mp.isCompleted()) {
                AppLog.d(Tag, "mv complete");
                reportHelper.setEndAndDuration(mp.getDuration(), mp.getDuration());
                reportHelper.complete();
                isRestarting = false;
                controller.updateState(PlayState.COMPLETED);
            }
        }

        @Override
        public void onInfo(BaseVideoPlayer mp, int what, int extra) {
            if (destroyed) {
                return;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                reportHelper.startBuffering();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                reportHelper.endBuffering();
            }
        }

        @Override
        public boolean onError(BaseVideoPlayer player, int what, int extra) {
            if (destroyed) {
                getPlayer().release();
                AppLog.log(Tag, "onError, " + what + "--->" + extra);
                AppLog.log(Tag, "onError, mvFrag 已经退出，不在处理错误");
                return false;
            }
            countStall();
            reportHelper.setError(1, what + "#" + extra);
            CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
            // directPlayback stays set until resetPlaybackState runs, so one load switches to the
            // direct URL at most once.
            if (bean == null || directPlayback || !checkRetryLimit()) {
                AppLog.d(Tag, "automatic reload limit reached, what=" + what + ", extra=" + extra);
                reportHelper.error(1, what + "#" + extra);
                controller.onError(what, extra);
                return true;
            }
            if (playPosition > 0) {
                controller.updateState(PlayState.BUFFERING);
            } else {
                controller.updateState(PlayState.PREPAREING);
            }
            seekPosition = playPosition;
            Analytics.Ins_Analytics.sendEvent("ONLINE_PLAY", "播放器播放错误，切换直连");
            playDirectBean(bean);
            return true;
        }

        @Override
        public void onBufferingUpdate(BaseVideoPlayer player, int percent) {
            controller.setProgress(percent);
        }

        @Override
        public void onPrepared(BaseVideoPlayer player) {
            AppLog.log(Tag, "onPrepared");
            reportHelper.markPlaying();
            reportHelper.setEndAndDuration(-1L, player.getDuration());
            SystemVideoPlayer systemPlayer = getPlayer();
            if (systemPlayer.getTargetState() == 4) {
                startPlayer(systemPlayer);
            }
            videoDuration = systemPlayer.getDuration();
            preparing = false;
            AppLog.log(Tag, mediaPlayer.getVideoWidth() + "--width");
            AppLog.log(Tag, mediaPlayer.getVideoHeight() + "--height");
            if (needInitProgress) {
                int pos = PlayPositionStore.getSavedPosition(VideoActivityPlayer.getInstance().getCurBean2());
                seekTo2(pos, false);
                controller.setPlayPosition(pos);
                needInitProgress = false;
            }
        }

        @Override
        public void onSeekComplete(BaseVideoPlayer player) {
            seekListener.onSeekComplete(getPlayer().getMediaPlayer());
        }

        @Override
        public void onCompletion(BaseVideoPlayer mp) {
            if (controller != null) {
                controller.reset();
            }
        }
    };

    /**
     * stop releases the player and clears all positions before the host moves to the next item.
     */
    public void skipToNext() {
        this.stop();
        this.callback.next();
    }



    public void addVideoView(MvTextureView videoView, RelativeLayout.LayoutParams layoutParams) {
        videoContainer.setClipChildren(true);
        videoContainer.addView(videoView, layoutParams);
        videoContainer.setVisibility(View.VISIBLE);
    }

    public void initPlayer() {
        getPlayer();
    }

    /**
     * Releasing the surface here means nothing plays until the next texture view reports an
     * available surface.
     */
    public void removeVideoView() {
        if (surface != null) {
            surface.release();
        }
        surface = null;
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * 由mediaplayer的listener回调
     *
     * @param videoWidth
     * @param videoHeight
     * @param realWidth
     * @param realHeight
     */
    public void onVideoSizeChanged(int videoWidth, int videoHeight, int realWidth, int realHeight) {
        // The view itself is not resized here. requestLayout makes MvTextureView.onMeasure fit the
        // new aspect ratio.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        if (textureView != null) {
            textureView.requestLayout();
        }
    }

    /**
     * Synchronized on the fragment, so two concurrent callers cannot both see null and each set
     * the listener.
     */
    public synchronized SystemVideoPlayer getPlayer() {
        if (mediaPlayer == null) {
            AppLog.log(Tag, "create new media player");
            mediaPlayer = SystemVideoPlayer.getInstance();
            mediaPlayer.setListener(playerListener);
        }
        return mediaPlayer;
    }

    /**
     * Always discards the previous view and surface first. Playback then starts from
     * surfaceListener once the new view's texture is available, so this call is how every new uri
     * gets played.
     */
    public void createTextureView() {
        removeVideoView();
        textureView = new MvTextureView(this.getContext());
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(mp);
        addVideoView(textureView, mp);
        textureView.setSurfaceTextureListener(surfaceListener);
    }

    @Override
    public void start() {
        AppLog.log(Tag, "fragment pasue");
        timer.cancel();
        initPlayer();

        final SystemVideoPlayer player = getPlayer();
        // In state 2 the player's position is not read, so seekPosition keeps its earlier value.
        if (player.getState() != 2) {
            seekPosition = player.getCurrentPosition();
        }

        wasPlaying = player.isPlaying();

        reportHelper.setEndAndDuration(seekPosition, player.getDuration());
        reportHelper.commit();


        // The release runs on the pool using the captured local. The field is cleared right after,
        // so later getPlayer calls never return the instance being released.
        DuoThreadPool.submit(DuoThreadPool.JobType.IMMEDIATELY, new Runnable() {

            @Override
            public void run() {
                player.release();
            }
        });
        mediaPlayer = null;

        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setFullscreenFlag(false);
        removeVideoView();
        resetPlaybackState();
    }

    public boolean isMp4Quality() {
        return QUALITYTYPE_HIGH.equals(this.qualityType);
    }


    @Override
    public void reset() {
        AppLog.log(Tag, "fragment resume");
        this.timer.startNow(this.timerIntervalMs);
        if (this.skipNextResume) {
            this.skipNextResume = false;
        } else if (controller == null || !controller.isLocked()) {
            this.playNext();
        }
    }

    @Override
    public void prepare() {
        SystemVideoPlayer mediaPlayer = this.getPlayer();
        if (mediaPlayer.getState() == 4) {
            this.reportHelper.endBuffering();
            mediaPlayer.pause();
            this.controller.updateState(PlayState.PAUSED);
        } else {
            mediaPlayer.resume();
        }

    }

    @Override
    public void pause() {
        this.playNext(PlayerFactory.getActivityPlayer().getCurBean2());
    }

    @Override
    public void setMuted(boolean muted) {
        this.needInitProgress = muted;
    }

    public void requestExit() {
        this.callback.exit();
    }

    @Override
    public int getDuration() {
        return this.getPlayer().getDuration();
    }

    @Override
    public int getPlayProgress() {
        return this.getPlayer().getCurrentPosition();
    }

    /**
     * Does nothing unless the fragment is resumed and the player is playing. The posted runner
     * reads the playPosition field when it runs, so it may see a newer value than the one read
     * here.
     */
    public void updateProgress() {
        if (!this.isResumed()) {
            return;
        }
        final SystemVideoPlayer mediaPlayer = this.getPlayer();
        if (mediaPlayer.isPlaying()) {
            this.playPosition = mediaPlayer.getCurrentPosition();
            reportHelper.setEndAndDuration(playPosition, mediaPlayer.getDuration());
            // 播放超过阈值后重置重试计数
            if (playPosition >= POSITION_THRESHOLD_MS) {
                resetRetry();
            }

            if (this.controller != null) {
                MessageManager.getInstance().post(new MessageManager.Runner() {

                    @Override
                    public void call() {
                        // setBufferProgress receives a position in ms, not a percent.
                        DuoMvFrg.this.controller.setBufferProgress(playPosition);
                        DuoMvFrg.this.controller.setDuration(mediaPlayer.getDuration());
                    }
                });
            }
        }
    }

    @Override
    public void onTick() {
        this.updateProgress();
        if (destroyed) {
            AppLog.log(Tag, "onTimer, Frg has destroyed, return");
            this.timer.cancel();
            return;
        }
    }

    /**
     * The first call for a new rid sets stallCount to 0, and later calls for the same rid add one.
     * For example, three errors on rid 5 give 0, 1, 2. Reaching state 4 zeroes the count again.
     */
    public void countStall() {
        CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
        if (bean == null) {
            return;
        }
        if (lastProgressRid != bean.mRid) {
            lastProgressRid = bean.mRid;
            stallCount = 0;
        } else {
            stallCount++;
        }
    }

    @Override
    public void resume() {
        AppLog.log(Tag, "retryPlay");
        resetPlaybackState();
        playNext();
    }

    @Override
    public boolean isPlaying() {
        return getPlayer().getState() == 4;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public boolean seekTo2(int timeMs, boolean fromUser) {
        final SystemVideoPlayer mediaPlayer = getPlayer();
        if (mediaPlayer != null) {
            int maxTime = mediaPlayer.getDuration();
            final int bufPercent = bufferPercent;
            // With a duration of 0, a positive target gives float infinity, which casts to
            // Integer.MAX_VALUE and returns false. A target of 0 gives NaN, which casts to 0 and
            // takes the loaded branch.
            int curPercent = (int) (1.0f * timeMs / maxTime * 100);

            AppLog.log(Tag, "changeProgress, bufPercent:" + bufPercent
                    + ", playPercent:" + curPercent);
            if (curPercent >= 100) {
                return false;
            } else if (curPercent <= bufPercent) { // 播放范围在已加载好的位置

                int seekMs;
                // Negative targets clamp to 0. A seek to exactly 0 also clears the controller's
                // play list.
                if (timeMs < 0) {
                    seekMs = 0;
                } else {
                    seekMs = timeMs;
                }
                AppLog.d("SeekTo", "track seeTo::"
                        + timeMs);
                mediaPlayer.seekTo(seekMs);
                mediaPlayer.start();
                controller.setPlayPosition(seekMs);
                if (seekMs == 0) {
                    controller.clearPlayList();
                }

                if (fromUser)
                    controller.updateState(PlayState.FORWARD);
                else
                    controller.updateState(PlayState.BUFFERING);
                return false;
            } else    //在缓冲范围外
            {
                if (timeMs > maxTime) {
                    timeMs = maxTime;
                }

                playPosition = timeMs;
                mediaPlayer.seekTo(timeMs);
                mediaPlayer.start();

                AppLog.log(Tag, "at buffer outter:" + curPercent + ">" + bufPercent + ",but <" + maxTime);
                controller.setPlayPosition(playPosition);
                if (fromUser)
                    controller.updateState(PlayState.FORWARD);
                else
                    controller.updateState(PlayState.BUFFERING);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onProgress(File destFile, String url, int percentsAvailable) {
        Logger.log(Tag, "-------" + percentsAvailable);
        bufferPercent = percentsAvailable;
        if (controller != null) {
            controller.setProgress(percentsAvailable);
        }
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN, keeping the other window flags.
     */
    private void setFullscreenFlag(boolean isFullscreen) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (isFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(attrs);
    }

    public void showContainer() {
        videoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement PlaybackController, or this cast throws
        // ClassCastException.
        callback = (PlaybackController) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.log(Tag, "onCreateView");
        destroyed = false;
        MessageManager.getInstance().attach(MessageID.OBSERVER_MVCACHE, urlListener);
        View view = inflater.inflate(R.layout.frg_duo_video_player, container, false);
        videoContainer = (RelativeLayout) view.findViewById(R.id.mv_video_view);
        controller = ((PlaybackController) getActivity()).createPlayer(this, SourceType.Melnodex);
        updateMeta(PlayerFactory.getActivityPlayer().getCurBean2());
        return view;
    }

    @Override
    public void onDestroyView() {
        AppLog.log(Tag, "onDestroyView");
        reportHelper.commit();
        if (timer != null) {
            timer.cancel();
        }
        destroyed = true;

        MessageManager.getInstance().detach(MessageID.OBSERVER_MVCACHE, urlListener);
        VideoCacheManager.getInstance().removeCacheListener(this);
        getPlayer().destroy();
        CommonBean curMV = PlayerFactory.getActivityPlayer().getCurBean2();
        if (curMV == null) {
            super.onDestroyView();
            return;
        }

        VideoCacheManager.getInstance().removeCache(curMV.mDUrl);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void updateMeta(CommonBean bean) {
        // Before onCreateView has created the controller, this does nothing.
        if (bean != null && controller!=null) {
            controller.setTitle(bean.mName);
            controller.setDuration(bean.mDuration);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and it asks the host to exit.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        AppLog.log(Tag, "KEYCODE_BACK");
        this.requestExit();
        return true;
    }

    @Override
    public void stop() {
        AppLog.log(Tag, "Stop play mv");
        SystemVideoPlayer mediaPlayer = this.getPlayer();
        // The end position is recorded only from state 2 upward. Below that, the report is
        // committed without one.
        if (mediaPlayer.getState() >= 2) {
            reportHelper.setEndAndDuration(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
        reportHelper.commit();
        mediaPlayer.release();
        removeVideoView();
        resetAll();
        resetPlaybackState();
    }


    /**
     * Forgets the accepted source and direct-URL mode and resets the retry counter, so the next
     * uri callback is accepted as new.
     */
    private void resetPlaybackState() {
        currentRid = -1;
        currentUri = null;
        directPlayback = false;
        resetRetry();
    }

    private void resetAll() {
        seekPosition = 0;
        isRestarting = false;
        videoDuration = 0;
        playPosition = 0;
        localSource = false;
    }

    private void resetRetry() {
        lastRid = -1;
        retryCount = 0;
    }



    /**
     * Sizes itself from the outer fragment's videoWidth and videoHeight. Touch and trackball
     * handlers return false, so those events are not consumed here.
     */
    public class MvTextureView extends TextureView {
        public MvTextureView(Context context) {
            super(context);
        }

        public MvTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MvTextureView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean handled = super.onKeyDown(keyCode, event);
            return handled;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTrackballEvent(MotionEvent event) {
            return false;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (videoWidth == 0 || videoHeight == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }else{
                int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
                int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
                //宽高比
                float ratio = videoWidth * 1.0F / videoHeight;
                // A positive result means the view is wider than the video, so height is the
                // binding side.
                int viewRatio = Float.compare(viewWidth * 1.0F / viewHeight, ratio);
                if(viewRatio == 0){
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else if(viewRatio > 0){
                    // 高用全部的，宽调整
                    int height = viewHeight;
                    int width = Math.round(height*ratio);
                    setMeasuredDimension(width, height);
                } else {
                    // 宽全部的， 高调整
                    int width = viewWidth;
                    int height = Math.round(width/ratio);
                    setMeasuredDimension(width, height);
                }
            }
        }
    }



    @Override
    public void playNext() {
        AppLog.trace(Tag, "loadMVUrl in, thread id:" + Thread.currentThread().getId());
        this.localSource = false;
        directPlayback = false;

        this.qualityType = QUALITYTYPE_HIGH;
        CurPlaylist playlist = PlayerFactory.getActivityPlayer().getPlaylist();
        if (playlist == null) {
            return;
        }
        CommonBean bean = playlist.getCurBean();
        if (bean == null || StringUtil.isEmpty(bean.mDUrl)) {
            CustomToast.showShort("该视频无法播放");
            return;
        }
        // The old player's position goes to the report before release, so the previous session
        // closes with its real end.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.getState() >= 2) {
                this.reportHelper.setEndAndDuration(this.mediaPlayer.getCurrentPosition(), this.mediaPlayer.getDuration());
            }
            this.reportHelper.commit();
            this.mediaPlayer.release();
        }
        resetPlaybackState();
        this.playPosition = 0;
        this.reportHelper.begin(bean, playlist.getParentBean(), "melnodex");
        this.timer.startNow(this.timerIntervalMs);

        VideoCacheManager.getInstance().getPlayableUri(bean, this.qualityType);

        // Removing first keeps a single registration, bound to the new item's mDUrl.
        VideoCacheManager.getInstance().removeCacheListener(this);
        VideoCacheManager.getInstance().addCacheListener(this, bean.mDUrl);
    }

    /**
     * Restarts the given item from position zero and refreshes its title and duration before the
     * load.
     */
    private void playNext(CommonBean curBean) {
        reportHelper.commit();
        if (curBean == null) {
            return;
        }
        updateMeta(curBean);
        this.seekPosition = 0;
        this.playPosition = 0;
        resetPlaybackState();
        // The first call with the switch enabled sets both flags; later calls leave them
        // unchanged.
        if (ConfigSwitch.isEnabled("feature") && !featureChecked) {
            featureChecked = true;
            featureTriggered = true;
        }
        getPlayer().release();
        AppLog.log(Tag, "playNext");
        playNext();
    }






    /**
     * 检查当前视频的重试次数
     *
     * @return true 可以重试
     */
    private boolean checkRetryLimit() {
        // Returns false when there is no current item. Example with MAX_RETRY 3 on rid 9: calls
        // return true, true, true, then false; a call for another rid restarts at 1.
        CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
        if (bean == null) {
            return false;
        }
        if (lastRid != bean.mRid) {
            lastRid = bean.mRid;
            retryCount = 0;
        }
        retryCount++;
        return retryCount <= MAX_RETRY;
    }


    private boolean isCurrentRid(long rid) {
        CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
        return bean != null && bean.mRid == rid;
    }

    // 只接受当前视频的回调，忽略直连期间的缓存回调和重复回调
    private boolean acceptCallback(long rid, Uri uri) {
        // A callback is accepted only with a non-null uri for the current item's rid, and an
        // accepted callback becomes the new current pair.
        if (uri != null && isCurrentRid(rid)) {
            if (directPlayback && !uri.equals(currentUri)) {
                AppLog.log(Tag, "ignore cache callback while direct playback is active, rid=" + rid);
                return false;
            }
            if (rid == currentRid && uri.equals(currentUri)) {
                BaseVideoPlayer player = this.mediaPlayer;
                if (player != null) {
                    int state = player.getState();
                    // States 1 through 4 count as active. In any other state, a repeat of the same
                    // pair is accepted so it can be played again.
                    if (state == 1 || state == 2 || state == 4 || state == 3) {
                        AppLog.log(Tag, "ignore duplicate playback callback, rid=" + rid + ", uri=" + uri);
                        return false;
                    }
                }
            }
            currentRid = rid;
            currentUri = uri;
            return true;
        }
        AppLog.log(Tag, "ignore stale playback callback, rid=" + rid + ", uri=" + uri);
        return false;
    }

    // 切换到直连地址播放
    private void playDirectBean(CommonBean bean) {
        // Parses mDUrl as it is. bufferPercent 0 makes seekTo2 treat any later target above 0
        // percent as outside the loaded range. The new texture view then triggers realPlay with
        // the seekPosition that onError set.
        Uri uri = Uri.parse(bean.mDUrl);
        directPlayback = true;
        reportHelper.markUrlChanged();
        reportHelper.setSourceType("net");
        reportHelper.startBuffering();
        localSource = false;
        usingNetwork = false;
        bufferPercent = 0;
        currentRid = bean.mRid;
        currentUri = uri;
        videoUri = uri;
        AppLog.log(Tag, "switch to direct playback, rid=" + bean.mRid + ", uri=" + uri);
        createTextureView();
    }

    private void startPlayer(SystemVideoPlayer player) {
        if (player == null) {
            return;
        }
        player.start();
        // The video size is read after start and applied through requestLayout, so the view takes
        // the right aspect ratio.
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        MvTextureView view = this.textureView;
        if (view != null) {
            view.requestLayout();
        }
    }

    // 地址和画面都就绪后才开始播放
    private void realPlay() {
        // Called from the surface-available callback. It does nothing until both the uri and the
        // surface exist, then seeks if seekPosition is nonzero and starts.
        if (videoUri != null && surface != null) {
            Logger.log(Tag, "realPlayVideo");
            SystemVideoPlayer player = getPlayer();
            if (player != null) {
                player.setVideoUri(videoUri);
                player.setSurface(surface);
                int position = this.seekPosition;
                if (position != 0) {
                    player.seekTo(position);
                }
                startPlayer(player);
                playStatus = 0;
            }
        }
    }

    private void clearCurrentSource() {
        currentRid = -1L;
        currentUri = null;
    }

    private boolean isTimerRidHandled(long rid) {
        if (lastTimerRid != rid) {
            lastTimerRid = rid;
            timerRidHandled = false;
        }
        return timerRidHandled;
    }

    private void markTimerRidHandled(long rid) {
        if (lastTimerRid != rid) {
            lastTimerRid = rid;
        }
        timerRidHandled = true;
    }



    private void showVideo(Uri localMvUri) {
        videoUri = localMvUri;

        showContainer();
        textureView.requestLayout();
        textureView.invalidate();
        textureView.requestFocus();
    }

    private boolean timerRidHandled = false;
    private long lastTimerRid = 0L;
    public boolean needsNext;
    public boolean seeking;
    public boolean seekDone;
    public boolean adPlayed;
    public boolean autoPlayed;
    /**
     * countStall's record of the rid being counted. It starts at 0, so the first counted rid other
     * than 0 resets the count.
     */
    public long lastProgressRid;
    /**
     * Counted by countStall and zeroed on reaching state 4.
     */
    public int stallCount;
    /**
     * Set once together with featureChecked in playNext(bean) when the feature switch is on.
     */
    public boolean featureTriggered;
    public boolean featureChecked;
}
