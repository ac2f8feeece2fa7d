package com.melnodex.opreatv.media;

import android.net.Uri;
import android.util.Log;
import android.view.Surface;

/**
 * A video player that reports to one Listener. The state is the subclass's own code (for
 * SystemVideoPlayer: 1 preparing, 2 prepared, 3 paused, 4 playing, 5 completed); each change
 * reaches the listener through onStateChanged.
 */
public abstract class BaseVideoPlayer {

    public interface Listener {
        void onVideoSizeChanged(BaseVideoPlayer player, int width, int height);

        void onStateChanged(BaseVideoPlayer player);

        void onInfo(BaseVideoPlayer player, int what, int extra);

        /** True when the error is handled; false lets a completion follow. */
        boolean onError(BaseVideoPlayer player, int what, int extra);

        void onBufferingUpdate(BaseVideoPlayer player, int percent);

        void onPrepared(BaseVideoPlayer player);

        void onSeekComplete(BaseVideoPlayer player);

        void onCompletion(BaseVideoPlayer player);
    }

    private static final int STATE_COMPLETED = 5;

    protected Listener listener;
    private int state;
    private boolean stopped;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void notifyPlayState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(this);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** There is no surface to show the video on, or no player to show it. */
    protected void onSurfaceUnavailable() {
        Log.d("BaseVideoPlayer", "no surface or no player to show the video");
    }

    /** Stops and frees the player. */
    public void release() {
        destroy();
    }

    public abstract boolean play(Uri uri);

    public abstract void destroy();

    public abstract void stop();

    public abstract void resume();

    public abstract void setSurface(Surface surface);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract int getDuration();
}
