/*
 * Declares the playback controls a player screen exposes, from creating a PlayerView to seeking,
 * volume, play mode and fullscreen.
 */
package com.ui;

import com.melnodex.opreatv.data.type.SourceType;

/**
 * 播放控制接口
 */
public interface PlaybackController {

    PlayerView createPlayer(Player player, SourceType mType);

    void previous();

    /** Leaves the player screen. */
    void exit();

    void setVolume(int volume);

    void playPrevious();

    void togglePlayPause();

    void setPlayMode(int mode);

    void toggleFullscreen();

    void seekTo(int position);

    void next();

    void refreshUi();

}
