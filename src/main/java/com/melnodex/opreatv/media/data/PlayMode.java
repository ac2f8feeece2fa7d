package com.melnodex.opreatv.media.data;

/**
 * Chooses how CurPlaylist.getNext picks the following entry.
 */
public enum PlayMode {
    ORDER, // 顺序播放
    CIRCLE, // 顺序循环
    SINGLE, // 单曲循环
    RANDOM // 随机播放
}
