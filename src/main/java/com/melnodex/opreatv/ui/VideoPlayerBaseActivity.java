/*
 * Base for full-screen player screens. Its final onCreate fixes the order: window flags and no
 * title, the activity_video content view, view setup, and then the subclass's initPlayer. View
 * setup resets the state, wires the load-failed retry button and finds the main layout. Subclasses
 * supply playback through play, retryLoad, preparePlayback and isPlaybackEnabled, and
 * addPlayerView puts their player view beneath the rest of the main layout.
 */
package com.melnodex.opreatv.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnodex.opreatv.R;

public abstract class VideoPlayerBaseActivity extends FragmentActivity {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_STOPPED = 4;
    /**
     * Starts as STATE_PLAYING, and resetState puts it back there; only this value keeps the
     * load-failed view hidden.
     */
    private int playState = STATE_PLAYING;

    private boolean shouldAutoPlay = true;
    private boolean isActivityActive = false;

    private View loadFailedLayout = null;
    private RelativeLayout mainLayout = null;


    public abstract boolean isPlaybackEnabled();

    public abstract void initPlayer(Bundle savedInstanceState);

    public abstract void play();

    public abstract void retryLoad();

    public abstract void preparePlayback();


    public void onPrepare() {
    }

    public boolean canPlay() {
        return true;
    }

    public void resetState() {
        shouldAutoPlay = true;
        playState = STATE_PLAYING;
    }

    private void initState() {
        resetState();
    }

    public void reprepare() {
        onPrepare();
    }

    private boolean isStateReady(int state) {
        return false;
    }

    /**
     * Re-prepares only after onActivityStarted has set isActivityActive; nothing in this class
     * clears that flag.
     */
    public void resumePlayback() {
        if (isActivityActive) {
            preparePlayback();
        }
    }

    private void onActivityStarted() {
        isActivityActive = true;
        // isStateReady always returns false, so when auto-play is enabled onPrepare always runs
        // before play.
        shouldAutoPlay = isPlaybackEnabled();
        if (shouldAutoPlay && !isStateReady(playState)) {
            onPrepare();
        }
        play();
    }

    private void initLoadFailedView() {
        loadFailedLayout = findViewById(R.id.load_failed_layout);
        ImageView reloadTv = (ImageView) findViewById(R.id.load_failed_tv);
        if (reloadTv != null) {
            // The reload image is optional; when present, a click retries through the subclass's
            // retryLoad.
            reloadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    retryLoad();
                }
            });
        }
    }

    private void initViews() {
        initState();
        initLoadFailedView();
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
    }

    public void updateLoadFailedState(int playState) {
        if (loadFailedLayout != null) {
            // Any state but STATE_PLAYING shows the failed view; for example, STATE_PAUSED (2)
            // shows it.
            loadFailedLayout.setVisibility(playState == STATE_PLAYING ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Android requires requestWindowFeature to come before setContentView.
        super.onCreate(savedInstanceState);
        // 全屏显示并保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);

        // initViews must run before initPlayer so that mainLayout is set when the subclass calls
        // addPlayerView.
        initViews();

        initPlayer(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 将播放器view添加到主布局的最底层
     *
     * @param playerView 播放器view
     */
    public void addPlayerView(View playerView) {
        // Index 0 puts the player first in drawing order, under siblings such as the load-failed
        // view.
        mainLayout.addView(playerView, 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
