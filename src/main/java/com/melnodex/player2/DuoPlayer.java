/*
 * Player backed by a control that DuoService keeps. playItem turns a bean and list into a
 * CurPlaylist at the saved episode and hands it to the control, unless that item is already
 * playing.
 */
package com.melnodex.player2;

import android.app.Activity;

import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.media.data.CurPlaylist;
import com.melnodex.opreatv.service.DuoService;
import com.brarato.PlayPositionStore;
import com.player.PlayerControl;

import java.util.HashSet;
import java.util.List;

public class DuoPlayer extends BasePlayer{
    private static String TAG = "DuoPlayer";
    public static Activity mActivity;
    public static HashSet<Integer> mErrorList = new HashSet<Integer>();
    private HashSet<Integer> errorIds = new HashSet<Integer>();
    
    public DuoPlayer(PlayerControl player){
        if(player != null){
            this.player = player;
        }
    }
    
    /**
     * Returns the service's current player when there is one. Otherwise it logs and returns a
     * fresh player with no control, whose play and transport calls then return false or do
     * nothing.
     */
    public static DuoPlayer getInstance(){
        if(DuoService.getCurrentPlayer() == null){
            AppLog.d(TAG, "还没有初始化好");
            return new DuoPlayer(null);
        }
        return DuoService.getCurrentPlayer();
    }
    
    @Override
    public boolean playItem(CommonBean bean, CommonBeanList list, int position)
    {
        prepare();

        // A negative saved position is treated as no record, so playback starts at episode 0.
        int episode = PlayPositionStore.getEpisodePosition(bean);

        if (episode < 0)
        {
            episode = 0;
        }

        CurPlaylist playlist = new CurPlaylist(bean, list, episode);
        return startPlaylist(playlist);
    }
    
    private boolean startPlaylist(CurPlaylist playlist)
    {
        if (player == null || playlist == null)
            return false;

        // When the same resource is already playing, this reports success without replacing the
        // playlist, so playback is not restarted.
        if (isPlayingId(playlist.getPlayingRid()))
        {
            return true;
        }

        // The playlist is stored before the data check, so after a false return getPlaylist still
        // gives the new one.
        this.playlist = playlist;

        boolean bval = playlist.isDataAvaliable();

        if (bval)
        {
        	player.setPlaylist(playlist);
            return true;
        }
        return false;
    }

    @Override
    public void setCurIndex(int index) {
        if(playlist != null){
            // Indices at or past the size are ignored; with a null playlist the control still
            // receives that null playlist.
            if(index >= playlist.size()) return;
            playlist.setCurIndex(index);
        }
        
        if(player != null){
            player.setPlaylist(playlist);
        }
    }

    @Override
    public void setCurEpisodeIndex(int episode) {
        
    }

    @Override
    public void setCurIndexAndEpisode(int index, int episode) {
        
    }

    @Override
    public boolean playList(CommonBean parentBean, List<CommonBean> list, int index, int episode) {
        return false;
    }
}
