package com.melnodex.media.player;

/**
 * An audio player over one source at a time, reporting through its listeners.
 */
public interface Player {

    interface CompletionListener {
        void onCompletion(Player mp);
    }

    interface PreparedListener {
        void onPrepared(Player mp);
    }

    interface SeekListener {
        void onSeekComplete(Player mp, int msec, int seek);
    }

    /** True when the error is handled. */
    interface ErrorListener {
        boolean onError(Player mp, int what, int extra);
    }

    interface InfoListener {
        void onInfo(Player mp, int what, int extra);
    }

    void setOnCompletionListener(CompletionListener listener);

    void setOnPreparedListener(PreparedListener listener);

    void setOnSeekListener(SeekListener listener);

    void setOnErrorListener(ErrorListener listener);

    /** Loads path and prepares it; false when it can't be opened. */
    boolean setDataSource(String path);

    /** Plays the current source: from where it paused, or again from its start. */
    void play();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int msec);

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    boolean isPaused();

    boolean isPrepared();

    int getState();

    int getAudioSessionId();

    void setVolume(float left, float right);

    void setMute(boolean mute);

    void setLooping(boolean looping);
}
