// Stand-in for the cloud video player SDK (com.tencent.rtmp, not served by any registry): a video
// player that hands playback to Android's MediaPlayer, drawn in a TXCloudVideoView, and reports
// what happens through ITXVodPlayListener with the SDK's event codes: 2013 prepared, 2004 playing,
// 2003 first frame shown, 2005 progress, 2007 / 2014 buffering start / end, 2009 video size known,
// 2019 seek done, 2006 ended, and a negative code on an error. Times are in seconds.
package com.tencent.rtmp;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private static final int EVT_FIRST_FRAME = 2003;
    private static final int EVT_PLAY_BEGIN = 2004;
    private static final int EVT_PLAY_PROGRESS = 2005;
    private static final int EVT_PLAY_END = 2006;
    private static final int EVT_LOADING = 2007;
    private static final int EVT_VIDEO_SIZE = 2009;
    private static final int EVT_PREPARED = 2013;
    private static final int EVT_LOADING_END = 2014;
    private static final int EVT_SEEK_COMPLETE = 2019;
    private static final int ERR_PLAY = -2301;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                event(EVT_PLAY_PROGRESS, "progress");
                handler.postDelayed(this, config.progressInterval);
            }
        }
    };
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private TXCloudVideoView view;
    private ITXVodPlayListener listener;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean localSource;
    private int bufferPercent;
    private int renderMode;
    private boolean requestAudioFocus;
    private boolean loop;
    private boolean autoPlay = true;
    private float startTime;

    public TXVodPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        if (this.view != null && this.view != view) {
            this.view.setPlayer(null);
        }
        this.view = view;
        if (view != null && mediaPlayer != null) {
            view.setPlayer(mediaPlayer);
            showVideoSize();
        }
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        showVideoSize();
    }

    public void setRequestAudioFocus(boolean requestAudioFocus) {
        this.requestAudioFocus = requestAudioFocus;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Where the next startVodPlay begins, in seconds. */
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** Starts loading url (a file path or a URL); returns 0, or -1 when it cannot be opened. */
    public int startVodPlay(String url) {
        stopPlay(true);
        if (url == null || url.isEmpty()) {
            return -1;
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            player.release();
            return -1;
        }
        player.setLooping(loop);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startTime > 0) {
                    seek(startTime);
                }
                event(EVT_PREPARED, "prepared");
                if (autoPlay) {
                    start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                showVideoSize();
                event(EVT_VIDEO_SIZE, width + "x" + height);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    event(EVT_FIRST_FRAME, "first frame");
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    event(EVT_LOADING, "loading");
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    event(EVT_LOADING_END, "loading end");
                }
                return false;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                event(EVT_SEEK_COMPLETE, "seek complete");
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTick);
                event(EVT_PLAY_END, "end");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTick);
                event(ERR_PLAY, "MediaPlayer error what=" + what + ", extra=" + extra);
                return true;
            }
        });
        mediaPlayer = player;
        localSource = !url.contains("://") || url.startsWith("file:");
        bufferPercent = 0;
        if (view != null) {
            view.setPlayer(player);
        }
        player.prepareAsync();
        return 0;
    }

    private void start() {
        if (requestAudioFocus) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        mediaPlayer.start();
        event(EVT_PLAY_BEGIN, "play begin");
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, config.progressInterval);
    }

    /** Plays on; before the player is prepared, playing starts once it is. */
    public void resume() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            autoPlay = true;
        } else if (!mediaPlayer.isPlaying()) {
            start();
        }
    }

    /** Pauses; before the player is prepared, it stays paused once it is. */
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            autoPlay = false;
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTick);
        }
    }

    public void seek(float seconds) {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            startTime = seconds;
            return;
        }
        int ms = Math.round(seconds * 1000);
        if (Build.VERSION.SDK_INT >= 26) {
            mediaPlayer.seekTo(ms, config.accurateSeek ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        } else {
            mediaPlayer.seekTo(ms);
        }
    }

    /** Stops and releases the player; returns 0. */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            if (view != null) {
                view.setPlayer(null);
            }
            mediaPlayer.release();
            mediaPlayer = null;
            if (requestAudioFocus) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(focusListener);
            }
        }
        prepared = false;
        return 0;
    }

    public float getDuration() {
        return prepared ? mediaPlayer.getDuration() / 1000f : 0;
    }

    public float getCurrentPlaybackTime() {
        return prepared ? mediaPlayer.getCurrentPosition() / 1000f : 0;
    }

    /** How far the media is loaded, in seconds: all of a local file. */
    public float getPlayableDuration() {
        return localSource ? getDuration() : getDuration() * bufferPercent / 100f;
    }

    public int getWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    private void showVideoSize() {
        if (view != null && mediaPlayer != null) {
            view.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), renderMode);
        }
    }

    private void event(int event, String message) {
        ITXVodPlayListener l = listener;
        if (l != null) {
            Bundle params = new Bundle();
            params.putString("EVT_MSG", message);
            l.onPlayEvent(this, event, params);
        }
    }
}
