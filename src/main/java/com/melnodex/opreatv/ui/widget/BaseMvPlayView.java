/*
 * Declares the abstract base for player views: a FrameLayout that also implements Player, and
 * leaves hiding controls, releasing, resetting, full-screen switching and stopping to each
 * subclass.
 */
package com.melnodex.opreatv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.ui.Player;

/**
 * 播放器基类
 */

public abstract class BaseMvPlayView extends FrameLayout implements Player {
    public BaseMvPlayView(@NonNull Context context) {
        super(context);
    }

    public BaseMvPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void hideControls();

    public abstract void release();

    public abstract void resetView();

    public abstract void setFullScreen(boolean fullScreen);

    /**
     * stop is redeclared abstract here, so every concrete subclass has to supply its own body.
     */
    @Override
    public abstract void stop();
}
