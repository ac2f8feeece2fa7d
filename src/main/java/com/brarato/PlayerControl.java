/*
 * Declares playback commands (episode stepping, start, pause, stop, reset, seek) and a
 * playing-state query.
 */
package com.brarato;

public interface PlayerControl {
    void next();
    void previous2();
    void setEpisode(int index);

    void reset();
    void pause();
    void stop();
    void start();

    boolean isPlaying();
    void seekTo3(int playPosition);
}
