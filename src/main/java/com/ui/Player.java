/*
 * Declares the basic playback operations and the queries for progress, duration, playing and
 * buffering state.
 */
package com.ui;

public interface Player {

    void pause();

    void resume();

    void stop();

    void prepare();

    int getDuration();

    boolean isPlaying();

    int getPlayProgress();

    boolean isBuffering();

    boolean seekTo2(int nPos, boolean checkTag);

}
