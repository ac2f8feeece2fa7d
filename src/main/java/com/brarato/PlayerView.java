/*
 * Declares the UI a player drives: title, index and play state, progress and buffer display, a
 * loading indicator with a callback, visibility, and teardown through onDestroy.
 */
package com.brarato;

import android.view.View;

import com.melsatia.Callback;
import com.melnodex.opreatv.media.data.PlayState;

public interface PlayerView {
    View getView();

    void setTitle(String title);

    void setIndex(int currentIndex);

    void setPlayState(PlayState playing);

    int getCurrentIndex();

    void show();

    void hide();

    /**
     * 播放进度
     */
    void setProgress(int position);

    void setBufferProgress(int bufferingProgress);

    void setLoading(boolean b, Callback<Object> callback);

    void play();

    void pausePlayback();

    void onDestroy();

    void setVisible(boolean b);
}
