/*
 * Wraps one Android MediaPlayer behind a lazily created shared instance and tracks two states:
 * playState, what the player is doing now, and targetState, what the caller last asked for.
 * setVideoUri and play store the URI, and openVideo then releases any previous player, builds a
 * new one wired to this object's listener instances, attaches the remembered surface and prepares
 * it asynchronously. The inner listener classes update state and forward events to the inherited
 * listener field, and most of them ignore callbacks from a player that is no longer current. Open
 * failures are sent to Analytics and then routed through the same ErrorListener as runtime errors,
 * so callers see one error path.
 */
package com.melnodex.opreatv.media;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.log.Logger;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint("NewApi")
public final class SystemVideoPlayer extends BaseVideoPlayer implements MediaController.MediaPlayerControl {
    private final static String TAG = "SystemVideoPlayer";

    // all possible internal states
    private final static int STATE_ERROR = -1;
    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as states in which MediaPlayer must not
     * be queried or controlled.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_PREPARING = 1;
    private final static int STATE_PREPARED = 2;
    private final static int STATE_PAUSED = 3;
    private final static int STATE_PLAYING = 4;
    private final static int STATE_COMPLETED = 5;

    /**
     * Passed as the 'what' code when openVideo reports its own failures, with extras 101, 102 and
     * 103 for IOException, IllegalArgumentException and any other exception.
     */
    private static final int ERROR_BASE = 10000;

    // playState is the player's current state.
    // targetState is the state that a method caller intends to reach.
    // For instance, regardless the player's current state,
    // calling pause() intends to bring the player to a target state
    // of STATE_PAUSED.
    private int playState = STATE_IDLE;
    /**
     * release(false) in openVideo keeps this value across a reopen, while resetPlayer and destroy
     * clear it to IDLE.
     */
    private int targetState = STATE_IDLE;

    /**
     * Cached by getDuration; -1 means unknown. It is reset in openVideo and whenever the player is
     * outside a playback state.
     */
    private int duration;
    /**
     * Last percentage from the buffering callback, reset to 0 on each open.
     */
    private int bufferPercent;

    // recording the seek position while preparing
    private int seekPosition;

    /**
     * Set when ErrorListener returns false, which makes MediaPlayer call onCompletion.
     * CompletionListener then treats that completion as final. release clears it.
     */
    private boolean errorFlag;

    /**
     * These three flags stay false until onPrepared and go back to false on release.
     */
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;

    private int videoWidth;
    private int videoHeight;

    /**
     * A null URI makes openVideo return without doing anything.
     */
    private Uri uri;

    /**
     * Kept so that a player created later by openVideo gets the surface attached before it
     * prepares.
     */
    private Surface surface = null;

    /**
     * Public and mutable; getInstance fills it on first use.
     */
    public static SystemVideoPlayer mIns;

    private SystemVideoPlayer() {

    }

    public static SystemVideoPlayer getInstance() {
        if (mIns == null) {
            mIns = new SystemVideoPlayer();
        }
        return mIns;
    }

    /**
     * True only for PREPARED, PAUSED, PLAYING and COMPLETED with a live player.
     */
    private boolean isInPlaybackState() {
        return (this.mediaPlayer != null && this.playState != STATE_ERROR
                && this.playState != STATE_IDLE && this.playState != STATE_PREPARING);
    }


    /**
     * Null between release and the next openVideo, which is why most accessors check it.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * The listener objects are created once and reused for every new MediaPlayer, so the ones that
     * must tell players apart compare mp with the current mediaPlayer.
     */
    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener();
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingUpdateListener();
    private MediaPlayer.OnErrorListener errorListener = new ErrorListener();
    public MediaPlayer.OnPreparedListener preparedListener = new PreparedListener();
    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener();
    private SeekCompleteListener seekCompleteListener = new SeekCompleteListener();

    /**
     * Starts preparation only: it returns while the state is PREPARING, and PreparedListener later
     * moves it to PREPARED.
     */
    private void openVideo() {
        if (this.uri == null) {
            return;
        }

        // Passing false keeps targetState, so a start() or pause() requested before the reopen is
        // still recorded.
        release(false);

        try {
            mediaPlayer = new android.media.MediaPlayer();

            duration = -1;
            bufferPercent = 0;
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);

            // we don't set the target state here either, but preserve the
            // target state that was there before.

            mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

            mediaPlayer.setScreenOnWhilePlaying(true);

            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }

            // App.mIns serves as the Context that resolves the URI.
            mediaPlayer.setDataSource(App.mIns, uri);

            // prepareAsync returns at once. playState is set to PREPARING only if no earlier step
            // threw.
            mediaPlayer.prepareAsync();

            playState = STATE_PREPARING;
            notifyPlayState(playState);

        } catch (IOException ex) {
            HashMap<String, String> params = new HashMap<>();
            params.put("os_version", "" + android.os.Build.VERSION.SDK_INT);
            params.put("device", DeviceInfo.DEVICE_NAME);
            params.put("error", "localIOException");
            params.put("uri", uri.toString());
            Analytics.Ins_Analytics.sendEvent("OPEN_ERROR_TYPE_EVENT1", params);
            Log.w(TAG, "Unable to open content: " + uri, ex);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            notifyPlayState(playState);
            errorListener.onError(mediaPlayer, ERROR_BASE, 101);
        } catch (IllegalArgumentException ex) {
            HashMap<String, String> params = new HashMap<>();
            params.put("os_version", "" + android.os.Build.VERSION.SDK_INT);
            params.put("device", DeviceInfo.DEVICE_NAME);
            params.put("error", "localIllegalArgumentException");
            params.put("uri", uri.toString());
            Analytics.Ins_Analytics.sendEvent("OPEN_ERROR_TYPE_EVENT2", params);
            Log.w(TAG, "Unable to open content: " + uri, ex);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            notifyPlayState(playState);
            errorListener.onError(mediaPlayer, ERROR_BASE, 102);
        } catch (Exception ex) {
            HashMap<String, String> params = new HashMap<>();
            params.put("os_version", "" + android.os.Build.VERSION.SDK_INT);
            params.put("device", DeviceInfo.DEVICE_NAME);
            params.put("error", ex.getMessage());
            params.put("uri", uri.toString());
            Analytics.Ins_Analytics.sendEvent("OPEN_ERROR_TYPE_EVENT3", params);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            notifyPlayState(playState);
            errorListener.onError(mediaPlayer, ERROR_BASE, 103);
        }
    }

    /**
     * stop and release each have their own try, so a stop failure (for example in a state where
     * stop is illegal) still frees the native player. State is reset and IDLE is announced only
     * when a player existed.
     */
    private void release(boolean cleartargetState) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
                Analytics.Ins_Analytics.sendEvent("STOP_MEDIA_PLAYER_FAILED", ex.getMessage());
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Analytics.Ins_Analytics.sendEvent("RELEASE_MEDIA_PLAYER_FAILED", e.getMessage());
            }
            errorFlag = false;
            canSeekForward = false;
            canSeekBackward = false;
            canPause = false;
            mediaPlayer = null;
            playState = STATE_IDLE;
            if (cleartargetState) {
                targetState = STATE_IDLE;
            }
            Logger.log(TAG, "release, set play state : idle");
            notifyPlayState(playState);
        }
    }


    /**
     * 这里其实是解除界面和播放器的绑定
     */
    public void clearSurface() {
        // Clears the stored surface first so the next openVideo will not reattach it. Unlike
        // setSurface(null), it does not call onSurfaceUnavailable.
        surface = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(null);
            } catch (Exception e) {
                Logger.log(TAG, "clearSurface setSurface(null) failed, state=" + playState + ", err=" + e.getMessage());
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getTargetState() {
        return targetState;
    }

    /**
     * Drops any pending seek because it belonged to the previous source, then opens immediately. A
     * seekTo meant for the new source must come after this call.
     */
    public void setVideoUri(Uri uri) {
        this.uri = uri;
        this.seekPosition = 0;
        this.openVideo();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void resetPlayer() {
        release(true);
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Right after openVideo the state is usually PREPARING, so start() only records PLAYING as the
     * target. The method returns true even if the open failed.
     */
    @Override
    public boolean play(Uri data) {
        stop();
        setVideoUri(data);
        start();
        return true;
    }

    @Override
    public void destroy() {
        this.release(true);
    }

    @Override
    public void stop() {
        resetPlayer();
        setStopped(true);
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForward;
    }

    /**
     * Returns the cached value rather than querying the player.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The first positive duration is cached. A non-positive value from the player is returned but
     * not cached, so it is queried again on the next call.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return (isInPlaybackState() && mediaPlayer.isPlaying());
    }

    @Override
    public void resume() {
        this.start();
    }

    @Override
    public void setSurface(Surface holder) {
        this.surface = holder;
        if (holder != null && mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(holder);
            } catch (Exception e) {
                Logger.log(TAG, "setDisplay failed, state=" + playState + ", err=" + e.getMessage());
            }
        } else {
            onSurfaceUnavailable();
        }
    }

    /**
     * playState changes only if the player is actually playing, but targetState becomes PAUSED in
     * every case.
     */
    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playState = STATE_PAUSED;
                Logger.log(TAG, "pause, set play state : paused");
                notifyPlayState(playState);
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Outside playback states the position is held until start() applies it. For example,
     * seekTo(30000) during PREPARING stores 30000, and a later start() seeks to it and then
     * starts. 0 means no seek is pending.
     */
    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            seekPosition = 0;
        } else {
            seekPosition = position;
        }
    }

    /**
     * Before preparation this only records PLAYING as the target. In a playback state, PLAYING is
     * set and announced even if mediaPlayer.start() threw.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            if (seekPosition > 0) {
                seekTo(seekPosition);
            }
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playState = STATE_PLAYING;
            Logger.log(TAG, "start play, set play state : playing");
            notifyPlayState(playState);
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Always 0; no session id is read from the player.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Returns false so the info event is not consumed. Events from a player that is no longer
     * current are not forwarded.
     */
    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mp != mediaPlayer) {
                return false;
            }
            if (listener != null) {
                listener.onInfo(SystemVideoPlayer.this, what, extra);
            }
            return false;
        }

    };

    /**
     * Treats an early end as a network failure so online content can keep buffering. Example:
     * duration 600000 and position 300000 leave a gap over 10000 with errorFlag false, so the
     * listener gets (1, -1004), the MediaPlayer unknown and IO error codes, and the state stays as
     * it was. At position 595000 the gap is 5000, so the state becomes COMPLETED. After an error
     * the state is ERROR, so getDuration gives -1 and the position is 0, which also counts as a
     * real end.
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            int duration = getDuration();
            Logger.log(TAG, "onCompletion, 收到播放完毕的通知, curpos:" + getCurrentPosition() + ",duration:" + duration);
            if (!(getDuration() - getCurrentPosition() <= 10000 || errorFlag)) {
                Logger.log(TAG, "onCompletion, 收到播放完毕的通知,但是没到真正的尾部，当做IO错误处理, 以便可以继续缓冲在线资源");
                if (listener != null) {
                    listener.onError(SystemVideoPlayer.this, 1, -1004);
                }
                return;
            }
            playState = STATE_COMPLETED;
            Logger.log(TAG, "onCompletion listener, set play state : completed");
            notifyPlayState(playState);
            targetState = STATE_COMPLETED;
            if (listener != null) {
                listener.onCompletion(SystemVideoPlayer.this);
            }
        }
    }

    /**
     * There is no identity check here; the stored percent feeds getBufferPercentage.
     */
    public class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
            if (listener != null) {
                listener.onBufferingUpdate(SystemVideoPlayer.this, percent);
            }
        }
    }

    /**
     * Returning true marks the error as handled so MediaPlayer will not follow it with
     * onCompletion. Stale players and the (-1, 0) pair are absorbed this way without a state
     * change. Otherwise the state becomes ERROR, and if the listener does not handle the error,
     * errorFlag is set and false is returned.
     */
    public class ErrorListener implements MediaPlayer.OnErrorListener {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            if (mp != mediaPlayer) {
                return true;
            }

            Logger.log(TAG, "onError: " + framework_err + "," + impl_err);

            if (framework_err == -1 && impl_err == 0) {
                Logger.log(TAG, "onError 1, return true");
                return true;
            }
            playState = STATE_ERROR;
            notifyPlayState(playState);
            Logger.log(TAG, "onError, set play state : error");
            targetState = STATE_ERROR;
            if (listener != null && listener.onError(SystemVideoPlayer.this, framework_err, impl_err)) {
                Logger.log(TAG, "onError 2, return true");
                return true;
            }
            Logger.log(TAG, "onError 3, return false, will cause oncompletion");
            errorFlag = true;
            return false;
        }
    }

    /**
     * Enables pause and seeking and captures the video size. This method itself never calls
     * start(), even if targetState is PLAYING.
     */
    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        public void onPrepared(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            playState = STATE_PREPARED;
            Logger.log(TAG, "onPrepared, set play state : prepared");
            notifyPlayState(playState);
            canSeekForward = true;
            canSeekBackward = true;
            canPause = true;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (listener != null) {
                listener.onPrepared(SystemVideoPlayer.this);
            }
        }
    }

    /**
     * The stored size is read from the player, while the listener receives the callback arguments.
     */
    public class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (listener != null) {
                listener.onVideoSizeChanged(SystemVideoPlayer.this, width, height);
            }
        }
    }

    /**
     * Forwarded without checking which player sent it.
     */
    public class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
        public void onSeekComplete(MediaPlayer mp) {
            if (listener != null) {
                listener.onSeekComplete(SystemVideoPlayer.this);
            }
        }
    }
}
