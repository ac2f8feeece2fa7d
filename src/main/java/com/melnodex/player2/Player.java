/*
 * Contract shared by the service-backed player and the activity-launching player. It covers
 * choosing what to play through playList, playItem and playFromList, transport control, and read
 * access to the current playlist's position, ids and beans.
 */
package com.melnodex.player2;

import android.media.MediaPlayer;

import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.media.data.CurPlaylist;

import java.util.List;

public interface Player {
    /**
     * 获取播放列表信息
     * */
    public CurPlaylist getPlaylist();
	/*抽象播放接口*/
    /**
     * 播放列表
     * */
    public boolean playList(CommonBean parentBean, List<CommonBean> list, int index, int episode);
    /**
     * 播放当前条目，如果是在activity中跳转到播放列表的则会新建一个播放activity并播放
     * */
    public boolean playItem(CommonBean bean, CommonBeanList list, int position);
    /**
     * 播放列表的条目
     * */
    public boolean playFromList(CommonBean bean, CommonBeanList list, int position);
    public boolean isPlaying();
    /**
     * 上一个
     * */
    public boolean previous();
    /**
     * 下一个
     * */
    public boolean next();
    /**
     * 暂停开始
     * */
    public void togglePlay();

    public void stop();

    public void release();

    /**
     * BasePlayer passes this value straight to the control's seekTo, where its parameter is named
     * sec.
     */
    public boolean seekTo(int position);
    /*
     * 获取正在放id
     * */

    public int getId();

    public CommonBean getCurBean2();

    public CommonBean getParentBean();

    public int getDuration();

    public String getSubTitle();

    public int getCurIndex();

    /**
     * Implementations differ on bounds: DuoPlayer.setCurIndex and
     * VideoActivityPlayer.setCurIndexAndEpisode ignore indices at or past the playlist size, while
     * VideoActivityPlayer.setCurIndex does not check.
     */
    public void setCurIndex(int index);
    /*获取正在播放集数*/
    public int getCurEpisodeIndex();
    /**
     * 设置当前集数
     * */
    public void setCurEpisodeIndex(int episode);
    /**
     * 如果在播放列表，设置当前列表index和当前集数
     * */
    public void setCurIndexAndEpisode(int index, int episode);

    public boolean isDataAvailable();

    public boolean isPlayingId(int id);

    public int getPlayingRid();

    public MediaPlayer getMediaPlayer();
}
