/*
 * Player control in which every action does nothing. Navigation and seeking report false,
 * isPlaying and isReady are false, and the duration is 0. getMediaPlayer returns null, so callers
 * must check it before use.
 */
package com.player;

import android.media.MediaPlayer;

import com.melnodex.opreatv.media.data.CurPlaylist;

public class DummyPlayer implements PlayerControl{

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public boolean previous() {
        return false;
    }

    @Override
    public void setPlaylist(CurPlaylist playlist) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public boolean seekTo(int i) {
        // Reports the seek as not performed.
        return false;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
