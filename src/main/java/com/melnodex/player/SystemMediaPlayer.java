package com.melnodex.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.melnodex.media.player.BasePlayer;

/**
 * A Player on Android's MediaPlayer. setDataSource prepares the source asynchronously and,
 * with autoStart, plays it as soon as it is prepared.
 */
public class SystemMediaPlayer extends BasePlayer {
    private static final String TAG = "SystemMediaPlayer";

    private MediaPlayer mediaPlayer;
    private String path;
    private boolean looping;
    private float volume = 1f;

    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setState(STATE_PREPARED);
                    mp.setLooping(looping);
                    if (autoStart) {
                        start();
                    }
                    if (preparedListener != null) {
                        preparedListener.onPrepared(SystemMediaPlayer.this);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_COMPLETED);
                    if (completionListener != null) {
                        completionListener.onCompletion(SystemMediaPlayer.this);
                    }
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (seekListener != null) {
                        seekListener.onSeekComplete(SystemMediaPlayer.this, getCurrentPosition(), 0);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return errorListener != null && errorListener.onError(SystemMediaPlayer.this, what, extra);
                }
            });
        }
        return mediaPlayer;
    }

    @Override
    public boolean setDataSource(String path) {
        this.path = path;
        MediaPlayer mp = getMediaPlayer();
        try {
            mp.reset();
            mp.setDataSource(path);
            mp.setVolume(volume, volume);
            setState(STATE_PREPARING);
            mp.prepareAsync();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + path, e);
            setState(STATE_STOPPED);
            if (errorListener != null) {
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return false;
        }
    }

    @Override
    public void play() {
        if (isPrepared() || getState() == STATE_COMPLETED) {
            start();
        } else if (isStopped() && path != null) {
            setDataSource(path);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && (isPrepared() || getState() == STATE_COMPLETED)) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && getState() != STATE_STOPPED) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop", e);
            }
        }
        setState(STATE_STOPPED);
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        setState(STATE_STOPPED);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setState(STATE_STOPPED);
    }

    @Override
    public void seekTo(int msec) {
        if (isPrepared()) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public int getDuration() {
        return isPrepared() || getState() == STATE_COMPLETED ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isPrepared() || getState() == STATE_COMPLETED ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getAudioSessionId() {
        return getMediaPlayer().getAudioSessionId();
    }

    @Override
    public void setVolume(float left, float right) {
        volume = left;
        getMediaPlayer().setVolume(left, right);
    }

    @Override
    public void setMute(boolean mute) {
        getMediaPlayer().setVolume(mute ? 0f : volume, mute ? 0f : volume);
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        getMediaPlayer().setLooping(looping);
    }
}
