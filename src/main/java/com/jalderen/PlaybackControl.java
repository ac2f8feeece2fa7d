/*
 * Adds playback commands and state callbacks on top of BaseControl; every method returns void.
 */
package com.jalderen;

import com.control.BaseControl;

public interface PlaybackControl extends BaseControl {

    void onBuffering();

    void setLooping(boolean looping);
    void setMuted(boolean muted);

    void skipForward();

    void startPlayback();

    void seekToStart();

    void pausePlayback();

    void stopPlayback();

    /**
     * Sets two independent boolean options in one call.
     */
    void setFlags(boolean resetOnError, boolean notifyOnError);


    void showControls();

    void resetState();

    /** DuoService is bound and its player made. */
    void onServiceConnected();
}
