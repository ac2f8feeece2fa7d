/*
 * Player that records the chosen CurPlaylist and opens VideoPlayerActivity to play it, rather than
 * driving playback itself. playItem chooses between an item's episode list, the bean's episode
 * count and no episode, then passes on to playList, which builds the playlist and starts the
 * activity from MainActivity.
 */
package com.melnodex.player2;

import android.content.Intent;

import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.media.data.CurPlaylist;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.ui.VideoPlayerActivity;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.player.DummyPlayer;
import com.player.PlayerControl;
import com.util.ListUtils;

import java.util.List;

public class VideoActivityPlayer extends BasePlayer{
    /**
     * Shared instance built around a DummyPlayer, so the transport methods inherited from
     * BasePlayer have a non-null control.
     */
    private static VideoActivityPlayer sInstance = new VideoActivityPlayer(new DummyPlayer());
    
    public VideoActivityPlayer(PlayerControl player){
        if(player != null){
            this.player = player;
        }
    }
    
    public static VideoActivityPlayer getInstance(){
        return sInstance;
    }
    
    @Override
    public void setCurEpisodeIndex(int episode) {
        if(playlist != null){
            playlist.setCurEpisodeIndex(episode);
        }
    }
    
    @Override
    public boolean playItem(CommonBean bean, CommonBeanList list, int position)
    {
        if (canPlay() == false)
            return false;

        if (list == null || list.size() == 0)
        {
            CustomToast.showShort("暂时无法播放");
            return false;
        }

        // position must be a valid index into list; only the empty case is checked above.
        CommonBean item = list.get(position);

        if (!ListUtils.isEmpty(item.mEpisodesList))
        {
            int episode = PlayPositionStore.getSavedEpisode(item);
            if(episode < 0){
                episode = 0;
            }

            // An item with episodes becomes the parent bean, marked as an episode collection, and
            // starts at its saved episode or 0.
            item.mResType = ResType.EpisodesCol;
            return playList(item, list, position, episode);
        }
        else if (bean.epCount > 0)
        {
            // Here the list position is also passed as the episode, so position 3 gives index 3
            // and episode 3; the -1 below means no episode.
            return playList(bean, list, position, position);
        }

        return playList(bean, list, position, -1);
    }
    
    @Override
    public void setCurIndexAndEpisode(int index, int episode) {
        if(playlist != null){
            if(index >= playlist.size()) return;
            playlist.setCurIndex(index, episode);
        }
    }
    
    @Override
    public void setCurIndex(int index) {
        if(playlist != null){
            playlist.setCurIndex(index);
        }
    }
    
    @Override
    public boolean playList(CommonBean parentBean, List<CommonBean> list, int index, int episode)
    {
        if (canPlay() == false)
            return false;

        if (list == null || list.size() == 0)
        {
            CustomToast.showShort("暂时无法播放");
            return false;
        }
        
        // This replaces the previous playlist before the check below, so a false return still
        // leaves the new playlist in place.
        playlist = new CurPlaylist(parentBean, list, index, episode);

        if(playlist.getCurBean() == null) return false;

        if (MainActivity.Instance != null)
        {
            Intent intent = new Intent(MainActivity.Instance, VideoPlayerActivity.class);
            // SINGLE_TOP reuses the player activity when it is already on top, instead of stacking
            // a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            MainActivity.Instance.startActivity(intent);
            return true;
        }
        
        return false;
    }
    
    private boolean canPlay() {
		return true;
    }
}
