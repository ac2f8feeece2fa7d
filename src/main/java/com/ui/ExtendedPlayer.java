/*
 * Extends Player with reset, start, mute control and moving to the next item.
 */
package com.ui;

public interface ExtendedPlayer extends Player {

    /**
     * 复位播放器状态
     */
    void reset();

    void start();

    /**
     * 设置是否静音
     *
     * @param muted
     */
    void setMuted(boolean muted);

    void playNext();
}
