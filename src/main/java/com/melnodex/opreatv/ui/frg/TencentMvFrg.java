/*
 * Plays one CommonBean at a time with Tencent's TXVodPlayer in a black FrameLayout, reporting
 * state, duration and position to a PlayerView obtained from the host PlaybackController.
 * startPlay stops any earlier session, resets the flags and builds a new player on a cached file
 * or the bean's URL; SDK events are replayed on the main thread into handlePlayerEvent. start
 * hides the page and pauses, reset shows it and resumes, prepare toggles pause, and pause,
 * playNext and resume restart the activity's current bean. Errors save the position and release
 * the player, and a held error or completion is shown once the page returns.
 */
package com.melnodex.opreatv.ui.frg;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.opreatv.helper.PlayerFailureReporter;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.SourceType;
import com.melnodex.opreatv.media.data.PlayState;
import com.melnodex.opreatv.utils.PlayLogRecorder;
import com.melnodex.player2.PlayerFactory;
import com.jalderen.CacheProvider;
import com.melnodex.player.TencentSdkInitializer;
import com.ixritix.AppDirectory;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXPlayerGlobalSetting;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.ui.ExtendedPlayer;
import com.ui.PlaybackController;
import com.ui.PlayerView;

public class TencentMvFrg extends BaseFragment implements ExtendedPlayer {
    /**
     * Code passed to handleError for SDK exceptions and for a failed SDK initialisation.
     */
    private static final int ERROR_PLAYER_EXCEPTION = -10000;

    /**
     * Main-thread handler for replayed SDK events; releasePlayer clears its queue so events
     * pending for a released player never run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlayLogRecorder progressTracker = new PlayLogRecorder();
    private FrameLayout container;
    private TXVodPlayer player;
    private TXCloudVideoView videoView;
    private PlayerView playerCallback;
    private CommonBean currentBean;
    private int progressMs;
    private int durationMs;
    private int errorCode;
    /**
     * Starts true so no event is handled before the first startPlay; stop sets it again.
     */
    private boolean stopped = true;
    private boolean prepared;
    private boolean playing;
    private boolean paused;
    /**
     * True while the host page is paused; callback updates that would show state are held back,
     * and resumeOnPageResume replays errors and completion.
     */
    private boolean pageHidden;
    private boolean ended;
    /**
     * Set when playback ends while the page is hidden, so COMPLETED is shown on the next page
     * resume.
     */
    private boolean completionPending;
    private boolean seeking;
    /**
     * When set, applySeekOnResume passes progressMs to the callback once before the player
     * resumes.
     */
    private boolean seekOnResume;

    private boolean isReadyToPlay() {
        // Playback may proceed only if a session is running, the page is visible, the user has not
        // paused, nothing ended or failed, and the callback exists and is not locked.
        return !stopped && !pageHidden && !paused && !ended && errorCode == 0 && playerCallback != null
                && !playerCallback.isLocked();
    }

    private final ITXVodPlayListener playListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer txVodPlayer, int playerState, Bundle params) {
            // Reads the message on the SDK's thread, then posts the work to the main thread, where
            // every field of this fragment is used.
            final String message = params == null ? "" : params.getString("EVT_MSG");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops events from a player that has since been replaced or released, and
                    // events arriving after stop.
                    if (txVodPlayer != player || videoView == null || stopped) {
                        return;
                    }
                    try {
                        handlePlayerEvent(txVodPlayer, playerState, message);
                    } catch (RuntimeException | LinkageError e) {
                        reportError("play_event", e);
                    }
                }
            });
        }

        @Override
        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        }
    };

    private void handlePlayerEvent(TXVodPlayer txVodPlayer, int playerState, String message) {
        // Negative event codes are errors and end the session through handleError.
        if (playerState < 0) {
            handleError(playerState, "play_event", message);
            return;
        }

        // TXVodPlayer event codes
        switch (playerState) {
            case 2013:
                prepared = true;
                progressTracker.markPlaying();
                durationMs = toMillis(txVodPlayer.getDuration());
                playerCallback.setDuration(durationMs);
                // A start within 5 s of the end restarts from 0: duration 180000 and progress
                // 177000 give 177000 >= 175000, so the player seeks to 0 and the pending resume
                // seek is cancelled.
                if (durationMs > 0 && progressMs >= durationMs - 5000) {
                    progressMs = 0;
                    seekOnResume = false;
                    txVodPlayer.seek(0f);
                }
                // Auto-play is on, so when the fragment cannot play yet, the 2003/2004 case pauses
                // the player again, and resumeOnPageResume or prepare resumes it later.
                if (isReadyToPlay()) {
                    applySeekOnResume();
                    txVodPlayer.resume();
                }
                break;
            case 2003:
            case 2004:
                playing = true;
                progressTracker.resume();
                if (isReadyToPlay()) {
                    playerCallback.updateState(PlayState.PLAYING);
                } else {
                    txVodPlayer.pause();
                }
                break;
            case 2005:
                // Progress is not read while a seek is pending, so the seek target in progressMs
                // is not overwritten by the old position.
                if (isReadyToPlay() && !seeking) {
                    updateProgress();
                }
                break;
            case 2007:
                if (isReadyToPlay() && !seeking) {
                    progressTracker.startBuffering();
                }
                if (isReadyToPlay()) {
                    playerCallback.updateState(PlayState.BUFFERING);
                }
                break;
            case 2014:
                progressTracker.endBuffering();
                if (playing && isReadyToPlay()) {
                    playerCallback.updateState(PlayState.PLAYING);
                }
                break;
            case 2009:
                playerCallback.setVideoSize(txVodPlayer.getWidth(), txVodPlayer.getHeight());
                break;
            case 2019:
                // Ends a seek started in seekTo2: the flag is cleared and, with the page visible,
                // the callback is reset and progress re-read.
                if (seeking) {
                    seeking = false;
                    if (!pageHidden) {
                        playerCallback.reset();
                        if (isReadyToPlay()) {
                            updateProgress();
                        }
                    }
                }
                break;
            case 2006:
                progressTracker.setEndAndDuration(durationMs, durationMs);
                progressTracker.complete();
                ended = true;
                // Saves position 0 so the next start begins at the start; saveProgress skips ended
                // sessions, so this 0 is kept.
                completionPending = pageHidden;
                progressMs = 0;
                PlayPositionStore.savePosition(currentBean, 0);
                releasePlayer();
                if (!pageHidden) {
                    playerCallback.updateState(PlayState.COMPLETED);
                }
                break;
            default:
                break;
        }
    }

    private void updateProgress() {
        if (player == null || !prepared) {
            return;
        }
        // Both values come from seconds through toMillis.
        progressMs = toMillis(player.getCurrentPlaybackTime());
        durationMs = toMillis(player.getDuration());
        progressTracker.setEndAndDuration(progressMs, durationMs);
        playerCallback.setDuration(durationMs);
        if (durationMs > 0) {
            int playable = toMillis(player.getPlayableDuration());
            // setProgress receives the playable share as a percentage, capped at 100: 30000 ms
            // playable of 120000 ms gives 25; setBufferProgress receives the position.
            playerCallback.setProgress((int) Math.min(100L, playable * 100L / durationMs));
        }
        playerCallback.setBufferProgress(progressMs);
    }

    private void handleError(int code, String codeName, String message) {
        PlayerFailureReporter.reportPlayerFailure("tx", codeName, String.valueOf(code),
                "message=" + message + ", prepared=" + prepared + ", position_ms=" + progressMs
                        + ", duration_ms=" + durationMs + ", page_paused=" + pageHidden,
                currentBean, null);
        // The error path saves the position and records it before the player is released, so both
        // still reflect the failed session.
        saveProgress();
        progressTracker.setEndAndDuration(progressMs, durationMs);
        progressTracker.error(1, String.valueOf(code));
        errorCode = code;
        releasePlayer();
        if (!pageHidden && playerCallback != null) {
            // A hidden page gets no error now; errorCode is kept and resumeOnPageResume reports it
            // when the page returns.
            playerCallback.onError(code, 0);
        }
    }

    private void reportError(String codeName, Throwable e) {
        PlayerFailureReporter.reportPlayerFailure("tx", codeName, "SDK_EXCEPTION",
                "Tencent player operation failed, position_ms=" + progressMs, currentBean, e);
        handleError(ERROR_PLAYER_EXCEPTION, codeName, "Tencent player operation failed");
        // Beyond handleError, an SDK exception also destroys the video view, so the next startPlay
        // inflates a fresh one.
        releaseView();
    }

    private void startPlay(CommonBean bean, int startPositionMs) {
        // Commits the tracker and saves the position of any earlier session before its state is
        // overwritten.
        stop();
        if (container == null || playerCallback == null) {
            PlayerFailureReporter.reportPlayerFailure("tx", "start_play", "PLAYER_NOT_READY",
                    "container_present=" + (container != null) + ", plugin_present=" + (playerCallback != null), bean, null);
            return;
        }
        progressTracker.begin(bean, PlayerFactory.getActivityPlayer().getParentBean(), "tx");
        currentBean = bean;
        progressMs = Math.max(0, startPositionMs);
        durationMs = bean == null ? 0 : bean.mDuration;
        errorCode = 0;
        playing = false;
        ended = false;
        completionPending = false;
        paused = false;
        // Starting while the fragment is not resumed counts as a hidden page, so the player starts
        // but is paused by the event handler.
        pageHidden = !isResumed();
        seeking = false;
        seekOnResume = progressMs > 0;
        stopped = false;

        playerCallback.updateState(PlayState.PREPAREING);
        if (bean == null || TextUtils.isEmpty(bean.mDUrl)) {
            handleError(-2303, "source", "Video or play URL is empty");
            return;
        }

        playerCallback.setTitle(bean.mName);
        playerCallback.setDuration(durationMs);
        if (!TencentSdkInitializer.initialize(getContext())) {
            handleError(ERROR_PLAYER_EXCEPTION, "sdk_init", "Tencent player is unavailable");
            return;
        }

        Uri cachedUri = CacheProvider.getMediaCache().getCacheUri(bean, "MP4");
        Uri uri = cachedUri != null ? cachedUri : Uri.parse(bean.mDUrl);
        // File URIs are passed as a plain path and others as the full URI string; cached,
        // scheme-less, file and content sources are logged as local, the rest as net.
        String playUrl = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : uri.toString();
        progressTracker.setSourceType(cachedUri != null || uri.getScheme() == null
                || "file".equalsIgnoreCase(uri.getScheme()) || "content".equalsIgnoreCase(uri.getScheme())
                ? "local" : "net");

        try {
            if (videoView == null) {
                videoView = (TXCloudVideoView) getLayoutInflater().inflate(R.layout.frg_tencent_video_player, container, false);
                container.addView(videoView);
            }
            if (!pageHidden) {
                videoView.onResume();
            }

            TXVodPlayConfig config = new TXVodPlayConfig();
            TXPlayerGlobalSetting.setCacheFolderPath(AppDirectory.getDir(13));
            TXPlayerGlobalSetting.setMaxCacheSize(2048);
            config.setProgressInterval(500);
            config.setEnableAccurateSeek(true);

            player = new TXVodPlayer(getContext());
            player.setConfig(config);
            player.setPlayerView(videoView);
            player.setRenderMode(1);
            player.setRequestAudioFocus(true);
            player.setLoop(false);
            player.setAutoPlay(true);
            // The start position is given in seconds, so 90500 ms becomes 90.5.
            player.setStartTime(progressMs / 1000f);
            player.setVodListener(playListener);

            int result = player.startVodPlay(playUrl);
            // A nonzero start result goes through handleError and releases the new player at once.
            if (result != 0) {
                handleError(result, "start_play", "startVodPlay returned nonzero");
            }
        } catch (RuntimeException | LinkageError e) {
            reportError("start_play", e);
        }
    }

    private void resumeOnPageResume() {
        if (videoView != null) {
            videoView.onResume();
        }
        if (stopped || playerCallback == null) {
            return;
        }
        // Order matters: a stored error is replayed first, then a held completion, and only then
        // is playback resumed.
        if (errorCode != 0) {
            playerCallback.onError(errorCode, 0);
            return;
        }
        if (ended) {
            if (completionPending) {
                completionPending = false;
                playerCallback.updateState(PlayState.COMPLETED);
            }
            return;
        }
        if (player == null) {
            return;
        }
        if (isReadyToPlay()) {
            if (!playing) {
                playerCallback.updateState(PlayState.PREPAREING);
            }
            // Before the first prepared event, resume waits for the 2013 case to seek and resume
            // instead.
            if (prepared) {
                applySeekOnResume();
                player.resume();
                if (playing) {
                    playerCallback.updateState(PlayState.PLAYING);
                }
            }
        } else {
            playerCallback.updateState(PlayState.PAUSED);
        }
    }

    private void releasePlayer() {
        TXVodPlayer oldPlayer = player;
        // The field is cleared first, so events already posted for the old player fail the
        // identity check in the listener.
        player = null;
        prepared = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (oldPlayer != null) {
            // Each cleanup step runs in runSafely, so a failing step is reported and the later
            // steps still run.
            runSafely("listener_detach", () -> oldPlayer.setVodListener(null));
            runSafely("stop_play", () -> oldPlayer.stopPlay(true));
            runSafely("view_detach", () -> oldPlayer.setPlayerView((TXCloudVideoView) null));
        }
    }

    private void releaseView() {
        TXCloudVideoView oldView = videoView;
        videoView = null;
        if (oldView == null) {
            return;
        }
        runSafely("view_destroy", () -> oldView.onDestroy());
        if (container != null) {
            runSafely("view_remove", () -> container.removeView(oldView));
        }
    }

    private void runSafely(String codeName, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException | LinkageError e) {
            PlayerFailureReporter.reportPlayerFailure("tx", codeName, "CLEANUP_EXCEPTION",
                    "Tencent player cleanup failed", currentBean, e);
        }
    }

    private void saveProgress() {
        // Skipped after completion so the 0 stored at the end is not replaced by the last
        // position.
        if (currentBean != null && !ended) {
            PlayPositionStore.savePosition(currentBean, getPlayProgress());
        }
    }

    private void applySeekOnResume() {
        if (seekOnResume && progressMs > 0) {
            playerCallback.setPlayPosition(progressMs);
            playerCallback.setVolumeLevel(progressMs);
            seekOnResume = false;
        }
    }

    private static int toMillis(float seconds) {
        // Rounds to the nearest millisecond and clamps to 0 through Integer.MAX_VALUE: 12.3456 s
        // gives 12346, and -1 s gives 0.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, Math.round(seconds * 1000.0)));
    }

    @Override
    public void start() {
        // Page-pause handling: saves and records the position, then pauses the player and the
        // view; failures go through reportError.
        saveProgress();
        progressTracker.setEndAndDuration(progressMs, durationMs);
        progressTracker.endBuffering();
        pageHidden = true;
        try {
            if (player != null) {
                player.pause();
            }
            if (videoView != null) {
                videoView.onPause();
            }
        } catch (RuntimeException | LinkageError e) {
            reportError("page_pause", e);
        }
    }

    @Override
    public void reset() {
        // Page-resume handling: marks the page visible, then replays held state or resumes
        // playback.
        pageHidden = false;
        try {
            resumeOnPageResume();
        } catch (RuntimeException | LinkageError e) {
            reportError("page_resume", e);
        }
    }

    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player != null && isReadyToPlay();
    }

    @Override
    public boolean isBuffering() {
        // Always false, as in the other players: buffering is shown through PlayState.BUFFERING.
        return false;
    }

    @Override
    public void prepare() {
        // Toggles the user pause; without a live, non-failed, non-ended session the call does
        // nothing.
        if (player == null || stopped || ended || errorCode != 0) {
            return;
        }
        paused = !paused;
        if (paused) {
            progressTracker.endBuffering();
            player.pause();
            saveProgress();
            playerCallback.updateState(PlayState.PAUSED);
        } else if (prepared && isReadyToPlay()) {
            player.resume();
            playerCallback.updateState(playing ? PlayState.PLAYING : PlayState.PREPAREING);
        }
    }

    @Override
    public void pause() {
        // Restarts the activity player's current bean from position 0.
        CommonBean activityBean = PlayerFactory.getActivityPlayer().getCurBean2();
        startPlay(activityBean, 0);
    }

    @Override
    public void playNext() {
        CommonBean activityBean = PlayerFactory.getActivityPlayer().getCurBean2();
        // Starts from the stored position unless it falls within 5 s of the bean's duration:
        // 118000 saved of 120000 gives 118000 >= 115000, so playback starts at 0.
        int startPositionMs = PlayPositionStore.getSavedPosition(activityBean);
        if (activityBean != null && activityBean.mDuration > 0
                && startPositionMs >= activityBean.mDuration - 5000) {
            startPositionMs = 0;
        }
        startPlay(activityBean, startPositionMs);
    }

    @Override
    public void setMuted(boolean seekOnResume) {
        this.seekOnResume = seekOnResume;
    }

    @Override
    public boolean seekTo2(final int positionMs, final boolean isFastFoward) {
        // Refused without a prepared player, while hidden or locked, or when the duration is
        // unknown; the caller gets false.
        if (player == null || !prepared || stopped || ended || pageHidden || playerCallback.isLocked()
                || durationMs <= 0) {
            return false;
        }

        // Clamps into 0 through duration - 1: duration 60000 with 70000 gives 59999, and -5 gives
        // 0.
        progressMs = Math.max(0, Math.min(positionMs, durationMs - 1));
        // Blocks progress reads and buffering tracking until the seek-complete event clears it.
        seeking = true;
        progressTracker.endBuffering();
        paused = false;
        playerCallback.setPlayPosition(progressMs);
        playerCallback.updateState(isFastFoward ? PlayState.FORWARD : PlayState.BUFFERING);
        player.seek(progressMs / 1000f);
        player.resume();
        if (progressMs == 0) {
            playerCallback.clearPlayList();
        }
        return true;
    }

    @Override
    public void stop() {
        saveProgress();
        progressTracker.setEndAndDuration(progressMs, durationMs);
        // Commits the tracked session before the player is released, while progressMs and
        // durationMs still hold its values.
        progressTracker.commit();
        stopped = true;
        releasePlayer();
    }

    @Override
    public int getDuration() {
        return durationMs;
    }

    @Override
    public int getPlayProgress() {
        // Reads the live position only while playing normally; otherwise, or when the SDK throws,
        // the last stored progressMs is returned.
        if (player != null && prepared && !seeking && !ended) {
            try {
                progressMs = toMillis(player.getCurrentPlaybackTime());
            } catch (RuntimeException | LinkageError e) {
                PlayerFailureReporter.reportPlayerFailure("tx", "read_progress", "SDK_EXCEPTION",
                        "Using last known playback position", currentBean, e);
            }
        }
        return progressMs;
    }

    @Override
    public void resume() {
        CommonBean activityBean = PlayerFactory.getActivityPlayer().getCurBean2();
        // Restarts the current bean at the current position, which builds a new player.
        startPlay(activityBean, getPlayProgress());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getContext());
        this.container.setBackgroundColor(0xff000000);
        // The host activity must implement PlaybackController; the returned PlayerView receives
        // all state updates here.
        playerCallback = ((PlaybackController) getActivity()).createPlayer(this, SourceType.Melnodex);
        return this.container;
    }

    @Override
    public void onDestroyView() {
        // Stops and saves first, then destroys the video view and drops the container and callback
        // so later events find no view.
        stop();
        releaseView();
        container = null;
        playerCallback = null;
        super.onDestroyView();
    }
}
