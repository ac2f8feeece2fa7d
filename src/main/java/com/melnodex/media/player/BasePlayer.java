package com.melnodex.media.player;

import java.util.Timer;

/**
 * The listeners and the state of a Player. States: 1 stopped (idle), 2 preparing, 3 prepared,
 * 4 paused, 5 playing, 6 completed.
 */
public abstract class BasePlayer implements Player {

    protected static final int STATE_STOPPED = 1;
    protected static final int STATE_PREPARING = 2;
    protected static final int STATE_PREPARED = 3;
    protected static final int STATE_PAUSED = 4;
    protected static final int STATE_PLAYING = 5;
    protected static final int STATE_COMPLETED = 6;

    protected CompletionListener completionListener;
    protected PreparedListener preparedListener;
    protected SeekListener seekListener;
    protected ErrorListener errorListener;
    /** Told when playing begins (onInfo(player, 0, 1)). */
    protected InfoListener currentBean;
    protected Timer progressTimer;
    /** Whether playing starts as soon as the source is prepared. */
    protected boolean autoStart = true;

    private volatile int state = STATE_STOPPED;

    protected void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }

    @Override
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPrepared() {
        return state >= STATE_PREPARED && state <= STATE_PLAYING;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void play() {
        start();
    }

    @Override
    public void release() {
        reset();
    }
}
