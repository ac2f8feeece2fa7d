/*
 * Declares the UI side of a player. It shows and hides controls and the loading indicator, and
 * displays title, duration, progress, buffer, volume and state. It also holds the play list and
 * takes key and error events. bindPlayer gives it the Player it refers to.
 */
package com.ui;

import android.view.KeyEvent;
import android.view.View;

import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.media.data.PlayState;

/**
 * 播放Ui 实现接口
 */
public interface PlayerView {

    /**
     * 重置UI界面
     */
    void reset();

    /**
     * 显示UI
     */
    void show();

    /**
     * 隐藏UI
     */
    void hide();

    /**
     * 刷新UI
     */
    void refresh();

    /** 当前是否锁屏 **/
    boolean isLocked();

    /** 引用播放器控制的对象 **/
    void bindPlayer(Player player);

    /** 设置当前的播放列表 **/
    void setPlayList(CommonBeanList beanList);

    /**
     * Empties the list that was set through setPlayList.
     */
    void clearPlayList();
    
    /** 设置当前播放位置 **/
    void setPlayPosition(int position);

    /** 获取当前播放模式 **/
    int getPlayMode();

    void setTitle(String title);

    /** 设置总时长 **/
    void setDuration(int duration);

    /** 设置当前进度 **/
    void setProgress(int progress);

    void setBufferProgress(int progress);

    /** 设置音量 **/
    void setVolumeLevel(int volume);

    void setFullscreen(boolean fullscreen);

    boolean isFullscreen();

    /** 设置播放器状态 **/
    void updateState(PlayState state);

    /** 隐藏非播放Ui **/
    void hideAll();

    void hideControls();

    void showLoading();

    void hideLoading();

    /** 播放器渲染View **/
    View getPlayerView();

    long getLastPosition();

    /** 设置视频大小 **/
    void setVideoSize(int videoWidth, int videoHeight);

    /** 是否支持该模式 **/
    boolean isModeSupported(int mode);

    void setVisible(boolean visible);

    /** 是否显示UI **/
    boolean isControlsShowing();

    boolean onError(int what, int extra);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onDestroy();

}
