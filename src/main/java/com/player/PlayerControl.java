/*
 * Contract for a player that works from a CurPlaylist. It covers playback control, playlist
 * navigation and seeking with boolean results, and queries for state, duration and the underlying
 * MediaPlayer.
 */
package com.player;

import android.media.MediaPlayer;

import com.melnodex.opreatv.media.data.CurPlaylist;

public interface PlayerControl {
    void pause();

    void resume();

    void stop();

    void onDestroy();

    boolean next();

    boolean previous();

    void setPlaylist(CurPlaylist playlist);

    boolean isPlaying();

    void prepare();

    boolean seekTo(int pos);

    int getDuration();

    MediaPlayer getMediaPlayer();

    boolean isReady();
}
