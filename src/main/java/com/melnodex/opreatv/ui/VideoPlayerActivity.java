/*
 * Plays the current bean from PlayerFactory's activity player in either the Melnodex player
 * fragment or the CCTV view, with a shared DuoMvPlugin control layer on top that is bound to the
 * Player registered for the chosen source. The base activity's onCreate calls initPlayer, which
 * inflates the layout, stacks the plugin over it and calls play, which leads to preparePlayback.
 * D-pad left and right key-downs move the plugin's shown position in 5-second steps that grow with
 * clickCount. The matching key-up hands that position to the Player through seekTo2 and resets the
 * count. currentSourceType and playersByType are the state these paths share, and the custom key
 * handling stays off until createPlayer has registered a Player for the current source.
 */
package com.melnodex.opreatv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melnodex.base.log.AppLog;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.melnodex.opreatv.data.type.SourceType;
import com.melnodex.opreatv.media.data.CurPlaylist;
import com.melnodex.opreatv.media.data.PlayState;
import com.melnodex.opreatv.ui.widget.DuoMvPlugin;
import com.melnodex.opreatv.ui.widget.YangH5PlayView;
import com.melnodex.opreatv.utils.ServerConfig;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.cache.CommonBeanListCache;
import com.viewutil.ClickDebouncer;
import com.log.Logger;
import com.melnodex.player2.PlayerFactory;
import com.melnodex.player2.VideoActivityPlayer;
import com.ui.ExtendedPlayer;
import com.ui.PlaybackController;
import com.ui.Player;
import com.ui.PlayerView;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.player.TencentSdkInitializer;
import com.calnodor.StringUtil;

import java.util.HashMap;

/**
 * Player screen that shows either the Melnodex player fragment or the CCTV view under a shared
 * control plugin. It also implements PlaybackController, so the plugin's key and seek callbacks
 * land here.
 */
public class VideoPlayerActivity extends VideoPlayerBaseActivity
        implements PlaybackController {

    private static final String TAG = "VideoPlayerActivity1";
    /**
     * Set in initPlayer and cleared in onDestroy only while it still refers to this activity, so
     * an older instance being destroyed does not clear a newer one.
     */
    public static VideoPlayerActivity Instance = null;


    /**
     * Created lazily by getPlugin; call getPlugin instead of reading this field where the plugin
     * may not exist yet.
     */
    private PlayerView playerPlugin;
    private ExtendedPlayer melnodexPlayerFragment;
    private FrameLayout melnodexPlayerHolder;
    private YangH5PlayView cctvPlayView;

    /**
     * A back press within 5000 ms of the time stored here closes the screen; otherwise the time is
     * refreshed and a hint is shown.
     */
    private long lastBackPressTime;
    /**
     * Key-down repeats since the last key-up, used as the seek step multiplier; onKeyUp resets it
     * to 0, and so does a seek that hits either end of the video.
     */
    private int clickCount;
    private long lastClickTime;

    /**
     * Saves the Tencent-or-not choice so a recreated activity inflates the same layout instead of
     * asking ServerConfig and the SDK again.
     */
    private static final String STATE_TENCENT_PLAYER_KEY = "state_tencent_player";
    private boolean isTencentPlayer;

    /**
     * Starts as Youku, a value preparePlayback never assigns, so no registered Player matches
     * until a source is picked; after that it holds Melnodex or CCTV.
     */
    private SourceType currentSourceType = SourceType.Youku;
    /**
     * Filled by createPlayer and keyed by source; the entry for currentSourceType is the Player
     * that key handling seeks and prepares.
     */
    public HashMap<SourceType, Player> playersByType = new HashMap<>();
    /**
     * Set by startPlayback when a saved position exists; while it is set, a left key-down within
     * 5000 ms of startTime seeks to 0, and the next left key-up clears it without committing a
     * seek.
     */
    private boolean resumeSeekPending = false;
    private long startTime;

    /**
     * Strips focusability from every view under the decor view so that D-pad keys reach this
     * activity's key handlers and are not used for focus moves.
     */
    private void disableWindowFocus() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        disableFocusRecursive(rootView);
    }

    /**
     * Only affects children that exist at call time; views added later keep their own focus
     * settings.
     */
    private void disableFocusRecursive(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setFocusable(false);
            child.setFocusableInTouchMode(false);
            child.clearFocus();

            if (child instanceof ViewGroup) {
                disableFocusRecursive((ViewGroup) child);
            }
        }
    }



    @Override
    public boolean isPlaybackEnabled() {
        return false;
    }

    /**
     * Binds the Melnodex player to the plugin, preferring the registered player over the fragment,
     * then starts it.
     */
    private void startPlayback(CommonBean bean) {
        // startPlayback dereferences melnodexPlayerFragment and melnodexPlayerHolder, so it must
        // run after initPlayer has looked them up.
        currentSourceType = SourceType.Melnodex;
        Player player = playersByType.get(currentSourceType);
        if (player != null) {
            getPlugin().bindPlayer(player);
        } else if (melnodexPlayerFragment instanceof Player) {
            getPlugin().bindPlayer(melnodexPlayerFragment);
        }
        melnodexPlayerHolder.setVisibility(View.VISIBLE);
        melnodexPlayerFragment.playNext();
        // Resume only counts when the saved position is non-zero and at least 5 s before the end:
        // with mDuration 600000, 120000 arms the pending seek and mutes, while 597000 is not below
        // 595000 and does nothing.
        int currentTime = PlayPositionStore.getSavedPosition(bean);
        if (currentTime != 0 && currentTime < bean.mDuration - 5 * 1000) {
            resumeSeekPending = true;
            // Starts the 5-second window in which a left key press in onKeyDown restarts the video
            // from 0.
            startTime = System.currentTimeMillis();
            melnodexPlayerFragment.setMuted(true);
        }
    }

    private PlayerView getPlugin() {
        if (playerPlugin == null) {
            // The activity serves as both the plugin's context and its PlaybackController, so the
            // plugin's callbacks come back to this class.
            playerPlugin = new DuoMvPlugin(VideoPlayerActivity.this, this);
        }
        return playerPlugin;
    }

    @Override
    public void initPlayer(Bundle savedInstanceState) {
        Instance = this;
        // A restored flag wins over config. Without saved state, Tencent is used only if the
        // server config asks for it and the SDK initializes.
        if (savedInstanceState != null) {
            isTencentPlayer = savedInstanceState.getBoolean(STATE_TENCENT_PLAYER_KEY, false);
        } else {
            isTencentPlayer = ServerConfig.isTencentPlayer() && TencentSdkInitializer.initialize(this);
        }
        int layoutid;
        if (isTencentPlayer) {
            layoutid = R.layout.activity_tencent_player;
        } else {
            layoutid = R.layout.activity_youku_player;
        }
        View playerView = getLayoutInflater().inflate(layoutid, null);

        playerPlugin = getPlugin();

        RelativeLayout playerLayout = (RelativeLayout) playerView;
        // Adding at childCount puts the plugin last, so it draws above everything else in the
        // player layout.
        int index = playerLayout.getChildCount();

        playerLayout.addView(playerPlugin.getPlayerView(), index, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The player layout must be attached before the lookups below, because the activity's
        // findViewById only searches the attached hierarchy.
        VideoPlayerActivity.this.addPlayerView(playerView);
        melnodexPlayerFragment = (ExtendedPlayer) getSupportFragmentManager()
                .findFragmentById(R.id.melnodex_player_holder);
        cctvPlayView = (YangH5PlayView) findViewById(R.id.cctv_play_view);
        melnodexPlayerHolder = (FrameLayout) findViewById(R.id.layout_melnodex_player);
        // The separate DuoPlayer is stopped so its playback does not run under this screen.
        if (PlayerFactory.getDuoPlayer().isPlaying()) {
            PlayerFactory.getDuoPlayer().stop();
        }

        // Playback starts before focus is disabled; disableWindowFocus runs once every view from
        // the inflated layout is in the tree.
        play();
        // 禁用焦点
        disableWindowFocus();

        // 添加焦点变化监听器
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        // 记录焦点变化，帮助调试
                        Logger.log("FocusDebug", "Focus changed from: "
                                + (oldFocus != null ? oldFocus.getClass().getSimpleName() : "null")
                                + " to: "
                                + (newFocus != null ? newFocus.getClass().getSimpleName() : "null"));
                    }
        });
    }

    /**
     * play and retryLoad both just call preparePlayback, so the load-failed retry button and
     * normal starts follow the same path.
     */
    @Override
    public void play() {
        preparePlayback();
    }

    @Override
    public void retryLoad() {
        preparePlayback();
    }

    /**
     * Chooses the source. A non-empty mDUrl always means Melnodex, whatever mResSrc is. An empty
     * mDUrl with CCTV means the CCTV view. Anything else shows a toast and closes the screen.
     */
    @Override
    public void preparePlayback() {
        // With no current bean, the method returns early and nothing on screen changes.
        final CommonBean curBean = PlayerFactory.getActivityPlayer().getCurBean2();
        if (curBean == null) {
            return;
        }
        boolean shouldPlayMelnodex = !TextUtils.isEmpty(curBean.mDUrl);
        // A non-empty mDUrl wins: with mDUrl empty and mResSrc CCTV the CCTV view is used, but
        // with a non-empty mDUrl and CCTV the Melnodex fragment is used.
        boolean shouldPlayCCTV = TextUtils.isEmpty(curBean.mDUrl)
                && SourceType.CCTV.equals(curBean.mResSrc);

        // Stops the outgoing player: switching to CCTV stops the fragment, and leaving CCTV stops
        // the CCTV view.
        if (shouldPlayCCTV) {
            melnodexPlayerFragment.stop();
        } else if (currentSourceType == SourceType.CCTV) {
            cctvPlayView.stop();
        }

        // Both surfaces are hidden first, and only the chosen one is shown again below.
        cctvPlayView.setVisibility(View.GONE);
        melnodexPlayerHolder.setVisibility(View.GONE);
        PlayerView curPlayer = getPlugin();
        curPlayer.updateState(PlayState.PREPAREING);

        if (shouldPlayMelnodex) {
            currentSourceType = SourceType.Melnodex;
            startPlayback(curBean);
        } else if (SourceType.CCTV.equals(curBean.mResSrc)) {
            currentSourceType = SourceType.CCTV;
            cctvPlayView.setVisibility(View.VISIBLE);
            melnodexPlayerHolder.setVisibility(View.GONE);
            cctvPlayView.setFullScreen(false);
        } else {
            CustomToast.showShort("该视频暂不支持播放");
            finish();
            // Returning here skips the binding and history steps for unsupported beans.
            return;
        }

        // For Melnodex, startPlayback has already bound the same registered Player, so this
        // rebinds it; for CCTV, this is the only binding.
        Player player = playersByType.get(currentSourceType);
        if (player != null) {
            curPlayer.bindPlayer(player);
        }

        // A positive videoId marks an episode. History then records the parent series if it has
        // episodes, and also caches it in a file named from mRid plus ".list.tmp". Otherwise the
        // bean itself is recorded.
        if (curBean.videoId > 0) {
            final CommonBean parent = PlayerFactory.getActivityPlayer().getParentBean();
            if (parent != null && parent.epCount > 0) {
                HistoryDataMgr.getInstance().replaceHistory(null, parent);
                CommonBeanListCache fileCache = new CommonBeanListCache(parent.mRid + ".list.tmp");
                fileCache.save(parent);
            }
        } else {
            HistoryDataMgr.getInstance().replaceHistory(null, curBean);
        }
    }

    public void updatePlaylist(CommonBeanList beans) {
        PlayerView curPlayer = getPlugin();
        // getPlugin creates the plugin when missing, so this check always passes.
        if (curPlayer != null) {
            curPlayer.setPlayList(beans);
        }
    }

    /**
     * Null checks let this run from onDestroy even if initPlayer never found the views.
     */
    public void stopPlayers() {
        if (melnodexPlayerFragment != null) {
            melnodexPlayerFragment.stop();
        }
        if (cctvPlayView != null) {
            cctvPlayView.stop();
        }
    }

    /**
     * position is a playlist index passed to setCurIndex, not a time; both players are stopped
     * before the new entry is prepared.
     */
    @Override
    public void seekTo(int position) {
        if (playerPlugin != null) {
            playerPlugin.showLoading();
        }
        stopPlayers();
        PlayerFactory.getActivityPlayer().setCurIndex(position);
        play();
    }

    /**
     * Unlike seekTo, stopPlayers is not called first; preparePlayback stops the fragment or the
     * CCTV view only when switching between them.
     */
    public void selectEpisode(int position) {
        if (playerPlugin != null) {
            playerPlugin.showLoading();
        }
        PlayerFactory.getActivityPlayer().setCurEpisodeIndex(position);
        play();
    }

    @Override
    public void togglePlayPause() {
        PlayerView curPlayer = getPlugin();
        if (curPlayer != null) {
            curPlayer.show();
        }
        finish();
    }

    /**
     * Moves the plugin's shown position forward; the Player seeks only at key-up. Only onKeyDown
     * calls it, after confirming a Player is registered for the source. Example: position 60000
     * with click_count 3 gives 75000; if the duration is 70000, the target becomes 70000 and
     * clickCount resets.
     */
    @Override
    public void setVolume(int click_count) {
        AppLog.c(TAG, "click_count----" + click_count);
        int mTotalTime = playersByType.get(currentSourceType).getDuration();
        playerPlugin.clearPlayList();

        // Capping at 10 limits one step to 50000 ms.
        if (click_count > 10) {
            click_count = 10;
        }

        // A count above 1 means the key is held and repeating, so it is logged as a long press.
        if (click_count > 1) {
            Analytics.Ins_Analytics.sendEvent("event_video_play_page", "长按快进");
        } else {
            Analytics.Ins_Analytics.sendEvent("event_video_play_page", "点击快进");
        }
        int stepCount = 5000;
        int currentTime = playerPlugin.getPlayMode();
        int targetTime = currentTime + stepCount * click_count;
        if (targetTime > mTotalTime) {
            clickCount = 0;
            targetTime = mTotalTime;
        }
        playerPlugin.updateState(PlayState.FORWARD);
        playerPlugin.setPlayPosition(targetTime);
    }

    @Override
    public void previous() {

    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void playPrevious() {
        // Replays the current bean through startPlayback without changing the playlist index; a
        // missing bean or empty mDUrl goes to the plugin's error state.
        CommonBean prevBean = PlayerFactory.getActivityPlayer().getCurBean2();
        PlayerView curPlayer = getPlugin();

        if (prevBean != null) {
            curPlayer.updateState(PlayState.PREPAREING);
            if (!StringUtil.isEmpty(prevBean.mDUrl)) {
                startPlayback(prevBean);
            } else {
                curPlayer.onError(0, 0);
            }
        } else {
            curPlayer.onError(0, 0);
        }
    }

    /**
     * Backward counterpart of setVolume: position 12000 with click_count 3 gives -3000, which is
     * clamped to 0 and resets clickCount.
     */
    @Override
    public void setPlayMode(int click_count) {
        playersByType.get(currentSourceType).getDuration();
        playerPlugin.clearPlayList();

        if (click_count > 10) {
            click_count = 10;
        }

        if (click_count > 1) {
            Analytics.Ins_Analytics.sendEvent("event_video_play_page", "长按快退");
        } else {
            Analytics.Ins_Analytics.sendEvent("event_video_play_page", "点击快退");
        }

        int stepCount = 5000;
        int currentTime = playerPlugin.getPlayMode();
        int targetTime = currentTime - stepCount * click_count;

        if (targetTime < 0) {
            targetTime = 0;
            clickCount = 0;
        }

        playerPlugin.updateState(PlayState.FORWARD);
        playerPlugin.setPlayPosition(targetTime);
    }

    @Override
    public void toggleFullscreen() {
        // Shows a toast if there is no previous entry; otherwise play prepares whatever
        // getCurBean2 returns, since the index is not changed here.
        CurPlaylist curPlaylist = PlayerFactory.getActivityPlayer().getPlaylist();
        if (curPlaylist != null) {
            if (curPlaylist.getPrev() == null) {
                CustomToast.showShort("没有上一首了");
            } else {
                play();
            }
        }
    }

    /**
     * A null player or type is not stored, and a second registration for the same type replaces
     * the first; the shared plugin is returned in every case.
     */
    @Override
    public PlayerView createPlayer(Player player, SourceType sourceType) {
        if (sourceType != null && player != null) {
            playersByType.put(sourceType, player);
        }
        return getPlugin();
    }

    @Override
    public void onDestroy() {
        // Players are stopped before super.onDestroy and before the plugin is torn down.
        stopPlayers();
        super.onDestroy();
        AppLog.c(TAG, "onDestroy");
        if (getPlugin() != null) {
            getPlugin().onDestroy();
        }
        if (Instance == this) {
            Instance = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void refreshUi() {
        // Debounced for 500 ms under the "videoplaynext" key. It advances with wraparound: with 5
        // entries, index 4 goes to 0. A null or empty playlist returns after the players were
        // already stopped.
        if (ClickDebouncer.canClick("videoplaynext", 500L)) {
            stopPlayers();
            CurPlaylist playlist = PlayerFactory.getActivityPlayer().getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                return;
            }
            int curIndex = playlist.getCurIndex();
            curIndex = (curIndex + 1) % playlist.size();
            PlayerFactory.getActivityPlayer().setCurIndex(curIndex);
            play();
        }
    }

    @Override
    public void next() {
        CurPlaylist curPlaylist = PlayerFactory.getActivityPlayer().getPlaylist();
        if (curPlaylist != null) {
            if (curPlaylist.getNext() == null) {
                CustomToast.showShort("没有下一首了");
            } else {
                play();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PlayerView plugin = getPlugin();
        Player currentPlace = playersByType.get(currentSourceType);
        // Until a Player is registered for the current source, every key goes to the default
        // handling.
        if (currentPlace == null || plugin == null) {
            return super.onKeyDown(keyCode, event);
        }
        // The plugin gets the first chance at every key; anything it consumes skips the handling
        // below.
        if (plugin.onKeyDown(keyCode, event)) {
            return true;
        }
        AppLog.c(TAG, "click-" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Analytics.Ins_Analytics.sendEvent("event_video_play_page", "点击返回");
                // Double-press to exit: presses at t and t+3000 finish the screen, while a second
                // press at t+6000 only shows the hint again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 5000) {
                    lastBackPressTime = System.currentTimeMillis();
                    CustomToast.showCenter(getResources().getString(R.string.double_click_exit));
                } else {
                    finish();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                 // A locked DuoMvPlugin sends the user to VipActivity instead of preparing the
                 // player; in fullscreen the key is consumed with no effect.
                 if ((plugin instanceof DuoMvPlugin && plugin.isLocked())){
                    VipActivity.start(this);
                    return true;
                } else if (plugin.isFullscreen()) {
                    return true;
                }
                currentPlace.prepare();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if ((plugin instanceof DuoMvPlugin && plugin.isLocked()) || plugin.isFullscreen()) {
                    return true;
                }
                AppLog.c("time--", System.currentTimeMillis() - startTime + "");
                // Within 5 s of a resumed start, left restarts from 0 instead of stepping back.
                if (resumeSeekPending && System.currentTimeMillis() - startTime < 5000) {
                    currentPlace.seekTo2(0, true);
                    return true;
                }
                // 长按快退步进
                if (lastClickTime - System.currentTimeMillis() < 500) {
                    // Each key-down that passes adds one to clickCount, and a held key keeps
                    // sending key-downs, so the step grows until setPlayMode caps it and onKeyUp
                    // resets it.
                    lastClickTime = System.currentTimeMillis();
                    clickCount += 1;
                }
                setPlayMode(clickCount);
                AppLog.c(TAG, "left click");
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                if ((plugin instanceof DuoMvPlugin && plugin.isLocked()) || plugin.isFullscreen()) {
                    return true;
                }
                // 长按快进步进
                if (lastClickTime - System.currentTimeMillis() < 500) {
                    lastClickTime = System.currentTimeMillis();
                    clickCount += 1;
                }
                setVolume(clickCount);
                AppLog.c(TAG, "right click");
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MENU:
                if (plugin.isFullscreen()) {
                    return true;
                }
                Analytics.Ins_Analytics.sendEvent("event_video_play_page", "点击menu");
                // If the controls are showing, the key gets the default handling; otherwise the
                // plugin hides everything and the key is consumed.
                if (plugin.isControlsShowing()){
                    return super.onKeyDown(keyCode, event);
                }
                plugin.hideAll();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Any orientation request, from this class or elsewhere, has no effect.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignore orientation requests
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PlayerView plugin = getPlugin();
        Player currentPlace = playersByType.get(currentSourceType);
        if (currentPlace == null || plugin == null || plugin.isFullscreen()) {
            return super.onKeyUp(keyCode, event);
        }

        // Keys the plugin accepts here are consumed before clickCount is reset and before any seek
        // is committed.
        if (playerPlugin.isModeSupported(keyCode)) {
            return true;
        }
        AppLog.c(TAG, "------" + keyCode);
        clickCount = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The first left release after a resumed start only clears the flag. This also
                // happens after the 5-second window has passed, so that release does not commit
                // the stepped position.
                if (resumeSeekPending) {
                    resumeSeekPending = false;
                    return true; 
                } 
                // Commits the position built up by setPlayMode and setVolume during key-down.
                currentPlace.seekTo2((int) plugin.getPlayMode(), true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                currentPlace.seekTo2((int) plugin.getPlayMode(), true);
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentSourceType == SourceType.Melnodex) {
            melnodexPlayerFragment.start();
        }
        if (currentSourceType == SourceType.CCTV) {
            cctvPlayView.release();
        }
        // The plugin is shown on pause and hidden again in onResume.
        if (playerPlugin != null) {
            playerPlugin.show();
        }
        Analytics.Ins_Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerPlugin != null) {
            playerPlugin.hide();
        }
        if (currentSourceType == SourceType.Melnodex) {
            CommonBean curBean = VideoActivityPlayer.getInstance().getCurBean2();
            int currentTime = PlayPositionStore.getSavedPosition(curBean);

            // Same mute rule as startPlayback: a non-zero saved position at least 5 s before the
            // end.
            if (curBean != null && currentTime != 0 && currentTime < curBean.mDuration - 5 * 1000) {
                melnodexPlayerFragment.setMuted(true);
            }
            melnodexPlayerFragment.reset();
        } else if (currentSourceType == SourceType.CCTV) {
            cctvPlayView.hideControls();
        }
        Analytics.Ins_Analytics.onResume(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in initPlayer so a recreated activity keeps the same player layout.
        outState.putBoolean(STATE_TENCENT_PLAYER_KEY, isTencentPlayer);
        super.onSaveInstanceState(outState);
    }
}
