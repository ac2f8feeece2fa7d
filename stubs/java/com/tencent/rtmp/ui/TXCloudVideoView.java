// Stand-in for the cloud video player SDK (com.tencent.rtmp, not served by any registry): the view
// that TXVodPlayer shows its video in. It holds a SurfaceView that the player's MediaPlayer draws
// on; render mode 1 fits the whole picture in the view, any other fills the view.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    private final SurfaceView surfaceView;
    private MediaPlayer player;
    private boolean surfaceReady;
    private int videoWidth;
    private int videoHeight;
    private int renderMode;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Called by TXVodPlayer: the MediaPlayer to draw, or null to let go of it. */
    public void setPlayer(MediaPlayer player) {
        if (this.player != null && this.player != player) {
            try {
                this.player.setDisplay(null);
            } catch (IllegalStateException e) {
                // released already
            }
        }
        this.player = player;
        if (player != null && surfaceReady) {
            player.setDisplay(surfaceView.getHolder());
        }
    }

    /** Called by TXVodPlayer when the video size is known. */
    public void setVideoSize(int width, int height, int renderMode) {
        videoWidth = width;
        videoHeight = height;
        this.renderMode = renderMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (renderMode == RENDER_MODE_ADJUST_RESOLUTION && videoWidth > 0 && videoHeight > 0) {
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /** Nothing to do here: the SurfaceView follows its window. */
    public void onResume() {
    }

    /** Nothing to do here: the SurfaceView follows its window. */
    public void onPause() {
    }

    public void onDestroy() {
        setPlayer(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) {
            try {
                player.setDisplay(null);
            } catch (IllegalStateException e) {
                // released already
            }
        }
    }
}
