/*
 * Adapts a PlayerControl and a CurPlaylist to the Player interface for subclasses to build on.
 * Getters read from getPlaylist and fall back to -1, null or an empty string when there is no
 * playlist. togglePlay, next, previous and seekTo act only when the playlist has data and a
 * control is set, while stop, isPlaying and getDuration need just the control. release ends the
 * control, and after that each call gives its default.
 */
package com.melnodex.player2;

import android.content.Context;
import android.media.MediaPlayer;

import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.media.data.CurPlaylist;
import com.player.PlayerControl;

import java.util.HashSet;

public abstract class BasePlayer implements Player
{
    /**
     * The control that does the actual playback. It is null until a subclass sets it and again
     * after release, and each method here checks for that.
     */
    public PlayerControl player;
    public CurPlaylist   playlist = null;
    public static Context mContext;

    public static HashSet<Integer> mErrorList = new HashSet<Integer>();

    @Override
    public void togglePlay()
    {
        if (isDataAvailable() && player != null)
        {
            // Toggling is done by calling prepare on the control, and only when the playlist has
            // data.
            player.prepare();
        }
    }

    @Override
    public MediaPlayer getMediaPlayer()
    {
        return player == null ? null : player.getMediaPlayer();
    }

    @Override
    public int getCurIndex()
    {
        int index = -1;
        CurPlaylist list = getPlaylist();
        if (list != null)
        {
            index = list.getCurIndex();
        }
        return index;
    }

    @Override
    public void release()
    {
        if (player == null)
            return;

        // The control is destroyed before the reference is dropped, so a second release stops at
        // the null check.
        player.onDestroy();
        player = null;
    }

    @Override
    public boolean isPlayingId(int id)
    {
        // With no playlist, getPlayingRid gives -1, so isPlayingId(-1) is then true.
        return getPlayingRid() == id;
    }

    @Override
    public int getDuration()
    {
        if (player == null)
            return 0;
        return player.getDuration();
    }

    @Override
    public int getPlayingRid()
    {
        int rid = -1;
        CurPlaylist list = getPlaylist();
        if (list != null)
        {
            rid = list.getPlayingRid();
        }
        return rid;
    }

    @Override
    public CommonBean getCurBean2()
    {
        CommonBean bean = null;
        CurPlaylist list = getPlaylist();
        if (list != null)
        {
            bean = list.getCurBean();
        }
        return bean;
    }

    @Override
    public boolean isPlaying()
    {
        if (player == null)
            return false;
        return player.isPlaying();
    }

    @Override
    public int getId()
    {
        int id = -1;
        CurPlaylist list = getPlaylist();
        if (list != null)
        {
            id = list.getId();
        }
        return id;
    }

    @Override
    public boolean playFromList(CommonBean bean, CommonBeanList list, int position)
    {
        return playItem(bean, list, position);
    }

    @Override
    public CommonBean getParentBean()
    {
        CommonBean bean = null;
        CurPlaylist list = getPlaylist();
        if (list != null)
        {
            bean = list.getParentBean();
        }
        return bean;
    }

    @Override
    public boolean next()
    {
        if (isDataAvailable() == false || player == null)
            return false;
        return player.next();
    }

    @Override
    public String getSubTitle()
    {
        String title = "";
        CurPlaylist list = getPlaylist();
        if (list != null)
        {
            title = list.getSubTitle();
        }
        return title;
    }

    @Override
    public boolean previous()
    {
        if (isDataAvailable() == false || player == null)
            return false;
        return player.previous();
    }

    @Override
    public CurPlaylist getPlaylist()
    {
        return playlist;
    }

    @Override
    public int getCurEpisodeIndex()
    {
        int index = -1;
        CurPlaylist list = getPlaylist();
        if (list != null)
        {
            index = list.getCurEpisodeIndex();
        }
        return index;
    }

    @Override
    public boolean isDataAvailable()
    {
        CurPlaylist plist = getPlaylist();
        // False until a playlist is set; after that, whatever the playlist itself reports.
        return (plist != null && plist.isDataAvaliable());
    }
    
    /**
     * Empty hook; DuoPlayer.playItem calls it before building a playlist.
     */
    public void prepare()
    {
        
    }
    
    @Override
    public boolean playItem(CommonBean bean, CommonBeanList list, int position) 
    {
        // By default nothing is played, and playFromList forwards here, so a subclass must
        // override this for either call to play.
        return false;
    }
    
    @Override
    public boolean seekTo(int sec)
    {
        if(isDataAvailable() == false || player == null) return false;
        return player.seekTo(sec);
    }

    @Override
    public void stop()
    {
        // Unlike the transport calls, stop does not require playlist data.
        if (player != null)
            player.stop();
    }

    public boolean isErrorCode(int code)
    {
        // Looks up the set declared in BasePlayer; a subclass field with the same name does not
        // change this lookup.
        return mErrorList.contains(code);
    }
}
