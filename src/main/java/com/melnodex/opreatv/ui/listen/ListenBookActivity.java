/*
 * Runs an audio listening screen on top of the shared player from PlayerFactory.getDuoPlayer(). It
 * shows that player's album, current episode and progress, and sends user actions back to it.
 * launch loads an album's episodes into the player and then opens the screen. initViews wires the
 * views and registers a listener on AudioPlayerImpl; initData uses those views to fill the header
 * and the episode list. Player callbacks write shared fields such as duration, totalDuration,
 * loading and currentBean, which the seek bar, the buttons and the cache-progress callback read.
 * PlayPositionStore keeps per-episode positions and per-album episode indexes.
 */
package com.melnodex.opreatv.ui.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.account.LoginEvent;
import com.account.LoginEvent2;
import com.account.LogoutEvent;
import android.support.annotation.Nullable;
import com.cacheutil.ProgressSource;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.media.player.AudioPlayerImpl;
import com.melnodex.opreatv.ui.BaseActivity;
import com.melnodex.opreatv.ui.VipActivity;
import com.eventbus.BaseEvent;
import com.melnodex.opreatv.helper.ImageLoader;
import com.melnodex.opreatv.helper.TimeFormatter;
import com.brarato.PlayListAdapter;
import com.brarato.PlayPositionStore;
import com.brarato.PlayerControl;
import com.log.Logger;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.melnodex.player.PlayerContracts;
import com.melnodex.player2.PlayerFactory;
import com.user.UserManager;
import com.util.ListUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 听书播放页面
 */
public class ListenBookActivity extends BaseActivity implements PlayerControl, ProgressSource {

    private static final String TAG = "ListenBookActivity";
    
    /**
     * Length of the current episode, in the units passed to seekTo and TimeFormatter. It comes
     * from currentBean.mDuration or onPrepared. While it is zero, seek-bar drags and onBuffering
     * leave progress untouched.
     */
    private int duration = 0;
    /**
     * True from the start to the end of a seek-bar drag. It stops onBuffering and onSeekStarted
     * from moving the bar under the user's thumb.
     */
    private boolean seeking = false;
    /**
     * Mirrors the player's onLoadingChanged and is cleared by onPlayError. While it is set,
     * play/pause clicks are ignored.
     */
    private boolean loading = false;
    /**
     * Denominator for the secondary (buffer) progress. The listener's onProgress writes curPos
     * into it; while it is zero, buffer and seek-start updates are skipped.
     */
    private long totalDuration = 0;
    
    private ImageView coverImage;
    private TextView albumTitle;
    private TextView albumDesc;
    private TvRecyclerView playlistView;
    private PlayListAdapter adapter;

    /**
     * currentAlbum is the player's parent bean, or the current episode itself when the player has
     * none; currentBean is the playing episode and is replaced on every item change.
     */
    private CommonBean currentAlbum;
    private CommonBean currentBean;
    
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView playPauseButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView favoriteButton;

    private View vipTipView;
    /**
     * Kept in a field so onDestroy can remove the same instance it registered.
     */
    private PlayerContracts.PlayerEventListener playerListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_listen_book;
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    private void onPlayPauseClick(View v){
        // While the loading flag is set, the click returns at once. The flag is set by
        // onLoadingChanged.
        if (loading) {
            return;
        }
        // A non-VIP user on an episode whose free flag is false gets a toast and the VIP screen
        // instead of a play/pause toggle.
        if (!UserManager.getInstance().isActiveVip() && !currentBean.free){
            CustomToast.showShort("该集为会员专享内容，开通VIP继续收听");
            VipActivity.start(this);
            return;
        }
        pause();
    }

    private void onVipTipClick(View v){
        VipActivity.start(this);
    }

    /**
     * Routed to stop(), which saves the current position and then calls the player's previous().
     */
    private void onPrevClick(View v){
        stop();
    }

    private void onNextClick(View v){
        next();
    }

    private void onFavoriteClick(View v){
        toggleFavorite();
    }

    @Override
    public void preCreate() {
        super.preCreate();
    }

    /**
     * Reads the album and episode from the player, which may already be running when the screen
     * opens. It uses playPauseButton and the adapter, so it needs initViews to have run first.
     */
    @Override
    public void initData() {
        // 从播放器获取当前播放的专辑信息
        currentAlbum = PlayerFactory.getDuoPlayer().getParentBean();
        currentBean = PlayerFactory.getDuoPlayer().getCurBean2();
        // With no parent bean, the header and episode list fall back to the single current
        // episode.
        if (currentAlbum == null) {
            currentAlbum = currentBean;
        }
        // 初始化UI
        updateAlbumInfo();
        updateEpisodeList();

        // Sets the button icon from the player's real state instead of assuming playback stopped.
        if (PlayerFactory.getDuoPlayer().isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_audio_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_audio_play);
        }
    }

    @Override
    public void initViews(@Nullable Bundle savedInstance) {
        coverImage = findViewById(R.id.iv_cover);
        albumTitle = findViewById(R.id.tv_album_title);
        albumDesc = findViewById(R.id.tv_album_desc);
        playlistView = findViewById(R.id.rv_playlist);
        prevButton = findViewById(R.id.iv_prev);
        playPauseButton = findViewById(R.id.iv_play_pause);
        nextButton = findViewById(R.id.iv_next);
        favoriteButton = findViewById(R.id.iv_favorite);
        progressBar = findViewById(R.id.seekbar_progress);
        currentTimeView = findViewById(R.id.tv_cur_time);
        totalTimeView = findViewById(R.id.tv_total_time);

        // The VIP tip starts visible and is hidden only for an active VIP; onMessageEvent updates
        // it when login state changes.
        vipTipView = findViewById(R.id.ll_vip_tip);
        if (UserManager.getInstance().isActiveVip()) {
            vipTipView.setVisibility(View.GONE);
        }

        adapter = new PlayListAdapter(this);
        playlistView.setAdapter(adapter);
        playlistView.setSelectedItemAtCentered(true);

        playPauseButton.setOnClickListener(v->onPlayPauseClick(v));
        // Gives the play/pause button initial focus.
        playPauseButton.requestFocus();

        vipTipView.setOnClickListener(v->onVipTipClick(v));

        // 设置监听
        prevButton.setOnClickListener(v->onPrevClick(v));
        nextButton.setOnClickListener(v->onNextClick(v));
        favoriteButton.setOnClickListener(v->onFavoriteClick(v));

        // 设置进度条监听
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is treated as thousandths of duration, e.g. progress 250 with duration
                // 200000 gives 50000. During a drag only the time label changes; the player seeks
                // once, on release.
                if (fromUser && duration > 0) {
                    int seekTime = (int) ((long) progress * duration / 1000.0f);
                    currentTimeView.setText(TimeFormatter.formatDuration(seekTime));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Blocks player-driven progress updates while the thumb is held.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clears the flag before seeking so later onBuffering updates resume. The long
                // cast makes duration times progress long arithmetic, so it cannot overflow int.
                seeking = false;
                if (duration > 0) {
                    int seekTime = (int) ((long) duration * seekBar.getProgress() / 1000.0f);
                    PlayerFactory.getDuoPlayer().seekTo(seekTime);
                }
            }
        });
        
        // 设置RecyclerView条目监听
        playlistView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            // For a row whose episode has free set to false, shows the VIP toast and screen.
            // Otherwise passes the position to seekTo3. The position indexes
            // currentAlbum.mEpisodesList directly.
            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {
                if (!currentAlbum.mEpisodesList.get(position).free) {
                    CustomToast.showShort("该集为会员专享内容，开通VIP继续收听");
                    VipActivity.start(ListenBookActivity.this);
                }else {
                    seekTo3(position);
                }
            }

            @Override
            public void a(TvRecyclerView parent, View itemView, int position) {}

            @Override
            public void b(TvRecyclerView parent, View itemView, int position) {}
        });

        // 注册播放器监听器
        registerPlayerListener();
    }

    @Override
    public void pause() {
        // togglePlay both pauses and resumes, depending on the player's state.
        PlayerFactory.getDuoPlayer().togglePlay();
    }

    @Override
    public void seekTo3(int position) {
        // Touching the row that is already playing does nothing. The same row while paused still
        // goes through setCurIndex.
        if (adapter.getPlayingIndex() == position &&
            PlayerFactory.getDuoPlayer().isPlaying()) {
            return;
        }

        // Saves before switching because savePlaybackState reads currentBean, which
        // updateNowPlaying replaces with the new episode.
        savePlaybackState();
        PlayerFactory.getDuoPlayer().setCurIndex(position);
        updateNowPlaying();
    }

    @Override
    public void start() {
        // Here start closes the screen; playback is left to the player.
        finish();
    }

    @Override
    public void previous2(){
    }

    @Override
    public void stop() {
        // Stores the outgoing episode's position before the player moves back one item, then
        // refreshes the UI from the player.
        savePlaybackState();
        PlayerFactory.getDuoPlayer().previous();
        updateNowPlaying();
    }

    @Override
    public boolean isPlaying() {
        return PlayerFactory.getDuoPlayer().isPlaying();

    }

    @Override
    public void reset() {
        // Refreshes the UI from the player; onCompletion calls it.
        updateNowPlaying();
    }

    @Override
    public void onProgress(File file, String url, int percentsAvailable) {
        // File: 缓存文件
        // URL: 视频链接
        // percentsAvailable: 缓存百分比 整数 0～100
        Logger.debug(TAG,"videocache缓存进度: " + percentsAvailable + "%");
        // Converts the cache percentage to thousandths of totalDuration. For totalDuration 300000
        // at 40%, bufferMs is 120000 and secondaryProgress is 400. The SeekBar update is posted
        // with runOnUiThread.
        if (totalDuration > 0) {
            int bufferMs = (int) (totalDuration * percentsAvailable / 100);
            int secondaryProgress = (int) (bufferMs * 1000L / totalDuration);
            runOnUiThread(() -> {
                setBufferProgress(secondaryProgress);
            });
        }
    }

    @Override
    public void next() {
        // Same save, then move, then refresh order as stop, but stepping forward.
        savePlaybackState();
        PlayerFactory.getDuoPlayer().next();
        updateNowPlaying();
    }

    @Override
    public void setEpisode(int index) {
        // Unlike seekTo3, neither saves the old position nor skips an index that is already
        // playing.
        PlayerFactory.getDuoPlayer().setCurIndex(index);
        updateNowPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the AudioPlayerImpl singleton so its callbacks no longer reach this
        // destroyed screen.
        AudioPlayerImpl.getInstance().removeListener(playerListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Login, logout and the second login event all re-check VIP status. The tip is shown or
        // hidden, and every row is rebound.
        if (event instanceof LogoutEvent || event instanceof LoginEvent|| event instanceof LoginEvent2){
            if (UserManager.getInstance().isActiveVip()){
                vipTipView.setVisibility(View.GONE);
            }else{
                vipTipView.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves position and episode index whenever the screen leaves the foreground.
        savePlaybackState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback may have changed while the screen was hidden, so the icon is re-read from the
        // player.
        if (PlayerFactory.getDuoPlayer().isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_audio_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_audio_play);
        }
    }

    /**
     * 刷新当前播放项信息
     */
    private void updateNowPlaying() {
        // Assigns and null-checks in one step. With no current bean it only shows a toast and
        // leaves the previous UI in place.
        if ((currentBean = PlayerFactory.getDuoPlayer().getCurBean2()) == null) {
            CustomToast.showShort("没有可播放的音频");
            return;
        }
        int playingIndex = PlayerFactory.getDuoPlayer().getCurIndex();
        adapter.setPlayingIndex(playingIndex);
        albumDesc.setText(currentBean.mName);
        CommonBean album = PlayerFactory.getDuoPlayer().getParentBean();
        // currentAlbum is overwritten even with null; the title text is updated only for a
        // non-null album.
        currentAlbum = album;
        if (album != null) {
            albumTitle.setText(album.mName);
        }
        // Resets both bars and the time label to zero; onBuffering then moves them as playback
        // reports positions.
        duration = currentBean.mDuration;
        totalTimeView.setText(TimeFormatter.formatDuration(duration));
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeView.setText("00:00");
    }

    /**
     * 注册播放器监听器
     */
    private void registerPlayerListener() {
        // The listener reaches activity fields through the static accessors at the end of the
        // class. Assigning playerListener inline lets onDestroy remove this instance.
        AudioPlayerImpl.getInstance().addPlayerListener(playerListener = new PlayerContracts.PlayerEventListener() {
            // Writes the formatted time into totalTimeView; onPrepared uses it to show the
            // prepared length.
            private void updateCurrentTime(long curTime) {
                getTotalTimeView(ListenBookActivity.this).setText(TimeFormatter.formatDuration((int) curTime));
            }

            @Override
            public void onItemStarted(boolean isVideo, CommonBean bean) {
                // Each new item starts the bar and the time label from zero.
                getProgressBar(ListenBookActivity.this).setProgress(0);
                getCurrentTimeView(ListenBookActivity.this).setText("00:00");
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                // Sets the flag that makes onPlayPauseClick ignore clicks.
                setLoading(ListenBookActivity.this, loading);
            }

            @Override
            public void onPausedChanged(boolean paused) {
                // A true paused flag shows the play icon and false shows pause. The change is posted
                // to the main thread.
                runOnUiThread(() -> updatePlayIcon(paused));
            }

            private void updatePlayIcon(boolean b){
                if (b){
                    getPlayPauseButton(ListenBookActivity.this).setImageResource(R.drawable.ic_audio_play);
                }else {
                    getPlayPauseButton(ListenBookActivity.this).setImageResource(R.drawable.ic_audio_pause);
                }
            }

            @Override
            public void onPrepared(boolean videoType, long j) {
                // The prepared length j becomes duration, which enables seek-bar and onBuffering
                // math. The label update is posted to the main thread.
                setDuration(ListenBookActivity.this, (int)j);
                runOnUiThread(() -> updateCurrentTime(j));
            }

            @Override
            public void onCompletion() {
                // Re-reads the player's current item through reset, then updateNowPlaying.
                reset();
            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onSeekStarted(boolean videoType, long positionMs) {
                // Shows the seek target as secondary progress in thousandths of totalDuration. For
                // example, 30000 out of 120000 gives 250. This is skipped while the user drags or
                // while totalDuration is zero.
                if (getTotalDuration(ListenBookActivity.this) > 0 && !isSeeking(ListenBookActivity.this)) {
                    int secondaryProgress = (int) (positionMs * 1000
                            / getTotalDuration(ListenBookActivity.this));
                    getProgressBar(ListenBookActivity.this).setSecondaryProgress(secondaryProgress);
                }
            }

            @Override
            public void onPlayError(boolean videoType, int rid, int type, int param) {
                // Treated as a playback failure: the loading flag is cleared and a retry toast is
                // shown.
                Logger.debug(TAG,"onError type=" + type + " param=" + param);
                // Clears loading so the play/pause button responds again after a failure.
                setLoading(ListenBookActivity.this, false);
                CustomToast.showShort("播放出错，请重试");
            }

            @Override
            public void onItemChanged(boolean isVideo, CommonBean bean) {
                // Updates only currentBean and the highlighted row; the header text is not
                // refreshed here.
                setCurrentBean(ListenBookActivity.this, bean);
                int playingIndex = PlayerFactory.getDuoPlayer().getCurIndex();
                getAdapter(ListenBookActivity.this).setPlayingIndex(playingIndex);
            }

            @Override
            public void onItemCompleted(CommonBean bean) {
                setCurrentBean(ListenBookActivity.this, bean);
                // Resumes from a saved position. Within 10000 of the end, the saved position is
                // reset to 0 instead: duration 600000 and position 595000 leave 5000, so it is
                // cleared. Otherwise, including when neither source gives a positive duration, the
                // player seeks to the saved position.
                int position = PlayPositionStore.getPosition(bean);
                if (position > 0){
                    // Prefers the player's reported duration and falls back to the bean's when it
                    // is not positive.
                    int duration = AudioPlayerImpl.getInstance().getDuration();
                    if (duration<=0) {
                        duration = bean.mDuration;
                    }

                    if (duration>0 && (duration-position)< 10000) {
                      PlayPositionStore.savePosition(bean,0);
                    } else {
                        PlayerFactory.getDuoPlayer().seekTo(position);
                    }
                }
                int playingIndex = PlayerFactory.getDuoPlayer().getCurIndex();
                getAdapter(ListenBookActivity.this).setPlayingIndex(playingIndex);
            }

            @Override
            public void onPlaybackRecord(CommonBean bean, long prevEnd, long currentEnd, long currentPos, long duration, boolean lastSaved, boolean restored) {

            }

            @Override
            public void onProgress(boolean b, long curPos) {
                // Stores curPos into totalDuration, the denominator later used by the buffer and
                // seek-start calculations.
                setTotalDuration(ListenBookActivity.this, curPos);
            }

            @Override
            public void onBuffering(boolean type, long curTime) {
                // curTime drives the main progress in thousandths of duration: 45000 of 180000
                // gives 250. Updates are skipped while dragging or while duration is zero.
                if (!isSeeking(ListenBookActivity.this) &&
                        getDuration2(ListenBookActivity.this) > 0) {
                    int progress = (int) (curTime * 1000.0f
                            / getDuration2(ListenBookActivity.this));
                    getProgressBar(ListenBookActivity.this).setProgress(progress);
                    getCurrentTimeView(ListenBookActivity.this).setText(TimeFormatter.formatDuration((int) curTime));

                    // On each update, a non-VIP user playing an episode whose free flag is false
                    // is paused, so such episodes stop after at most one progress tick.
                    if (!UserManager.getInstance().isActiveVip() && !getCurrentBean(ListenBookActivity.this).free && PlayerFactory.getDuoPlayer().isPlaying()){
                        PlayerFactory.getDuoPlayer().togglePlay();
                    }
                }
            }
        });
    }

    /**
     * 保存当前播放状态
     */
    private void savePlaybackState() {
        // Needs both the episode and the album, because the position is keyed by episode and the
        // index by album.
        if (currentBean == null || currentAlbum == null) return;

        int currentTime = AudioPlayerImpl.getInstance().getCurrentPosition();
        PlayPositionStore.savePosition(currentBean, currentTime);
        int playIndex = PlayerFactory.getDuoPlayer().getCurIndex();
        // A negative index from the player skips saving the episode index; the position is still
        // saved.
        if (playIndex >= 0) {
            PlayPositionStore.saveEpisodePosition(currentAlbum, playIndex);
        }
    }


    public static void launch(Context context, CommonBean clickedAlbum) {
        // Replaces the player's queue only when the clicked album has episodes and is not the
        // album already playing, compared by mRid. A paused player is reloaded from index 0 even
        // for the same album. The screen opens in every case.
        if (clickedAlbum != null && !ListUtils.isEmpty(clickedAlbum.mEpisodesList)) {
            CommonBean currentAlbum = PlayerFactory.getDuoPlayer().getParentBean();
            boolean isSameAlbum = false;
            if (PlayerFactory.getDuoPlayer().isPlaying()) {
                if (currentAlbum != null && currentAlbum.mRid == clickedAlbum.mRid) {
                    isSameAlbum = true;
                }
            }

            if (!isSameAlbum) {
                // Copies the episodes into a new CommonBeanList before handing them to the player.
                CommonBeanList episodes = new CommonBeanList();
                episodes.addAll(clickedAlbum.mEpisodesList);
                PlayerFactory.getDuoPlayer().playItem(clickedAlbum, episodes, 0);
            }
        }
        Intent intent = new Intent(context, ListenBookActivity.class);
        context.startActivity(intent);
    }

    /**
     * 切换收藏状态
     */
    private void toggleFavorite() {
        // Flips only the in-memory flag on currentAlbum and shows a matching toast.
        if (currentAlbum != null) {
            currentAlbum.mIsFavorite = !currentAlbum.mIsFavorite;
            String toast = currentAlbum.mIsFavorite ? "已收藏" : "已取消收藏";
            CustomToast.showShort(toast);
        }
    }

    /**
     * 更新专辑信息显示
     */
    private void updateAlbumInfo() {
        // When currentAlbum is non-null, currentBean is dereferenced too, so both must be set.
        // Cover-loading exceptions are logged and the placeholder stays.
        if (currentAlbum != null) {
            albumTitle.setText(currentAlbum.mName);
            albumDesc.setText(currentBean.mName);

            // 重置进度UI
            duration = currentBean.mDuration;
            totalTimeView.setText(TimeFormatter.formatDuration(duration));
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            currentTimeView.setText("00:00");

            if (currentAlbum.mImgUrl != null && !currentAlbum.mImgUrl.isEmpty()) {
                try {
                    ImageLoader.displayWithDefault(currentAlbum.mImgUrl,coverImage, R.mipmap.default_video_item);
                } catch (Exception e) {
                    Logger.error(TAG, "加载封面失败: " + e.getMessage());
                }
            }
        }
    }
    
    /**
     * 更新剧集列表
     */
    private void updateEpisodeList() {
        // Does nothing when the player has no playlist.
        if (PlayerFactory.getDuoPlayer().getPlaylist() == null) {
            return;
        }

        List<CommonBean> episodes = null;
        if (currentAlbum != null) {
            episodes = currentAlbum.mEpisodesList;
        }

        // 如果没有找到剧集数据，创建一个只包含当前播放项的列表
        if (episodes == null || episodes.isEmpty()) {
            CommonBeanList defaultEpisodes = new CommonBeanList();
            if (currentBean != null) {
                defaultEpisodes.add(currentBean);
            }
            // appendItems adds to the adapter, so this method is meant to run once, from initData.
            adapter.appendItems(defaultEpisodes);
        } else {
            adapter.appendItems(episodes);
        }

        int currentIndex = PlayerFactory.getDuoPlayer().getCurIndex();
        // Highlights the row at the player's current index.
        adapter.setPlayingIndex(currentIndex);
    }

    private void setBufferProgress(int bufferProgress) {
        // Secondary progress uses the same 0–1000 scale as the main progress.
        progressBar.setSecondaryProgress(bufferProgress);
    }


    /**
     * The static accessors below let the anonymous player listener read and write activity fields;
     * each setter returns the value it stored.
     */
    public static int getDuration2(ListenBookActivity activity) {
        return activity.duration;
    }

    public static int setDuration(ListenBookActivity activity, int duration) {
        activity.duration = duration;
        return duration;
    }

    public static TextView getCurrentTimeView(ListenBookActivity activity) {
        return activity.currentTimeView;
    }

    public static TextView getTotalTimeView(ListenBookActivity activity) {
        return activity.totalTimeView;
    }

    public static boolean isSeeking(ListenBookActivity activity) {
        return activity.seeking;
    }

    public static boolean setSeeking(ListenBookActivity activity, boolean seeking) {
        activity.seeking = seeking;
        return seeking;
    }

    public static CommonBean getCurrentAlbum(ListenBookActivity activity) {
        return activity.currentAlbum;
    }

    /**
     * Written from onLoadingChanged and onPlayError and read by onPlayPauseClick.
     */
    public static boolean setLoading(ListenBookActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    public static long getTotalDuration(ListenBookActivity activity) {
        return activity.totalDuration;
    }

    /**
     * Called with the listener's onProgress position, which feeds the buffer and seek-start
     * calculations.
     */
    public static long setTotalDuration(ListenBookActivity m, long totalDuration) {
        m.totalDuration = totalDuration;
        return totalDuration;
    }

    public static SeekBar getProgressBar(ListenBookActivity activity) {
        return activity.progressBar;
    }

    public static CommonBean getCurrentBean(ListenBookActivity m) {
        return m.currentBean;
    }

    /**
     * Lets onItemChanged and onItemCompleted replace the current episode that later VIP checks and
     * saves use.
     */
    public static CommonBean setCurrentBean(ListenBookActivity m, CommonBean currentBean) {
        m.currentBean = currentBean;
        return currentBean;
    }

    public static PlayListAdapter getAdapter(ListenBookActivity m) {
        return m.adapter;
    }

    /**
     * Used by the listener to switch between the play and pause icons.
     */
    public static ImageView getPlayPauseButton(ListenBookActivity m) {
        return m.playPauseButton;
    }
}
