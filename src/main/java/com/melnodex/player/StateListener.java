package com.melnodex.player;

/**
 * Told when the audio player's state opens and closes (AudioPlayerImpl.notifyStateOpen/Close).
 */
public interface StateListener {
    void onStateOpen();

    void onStateClose();
}
