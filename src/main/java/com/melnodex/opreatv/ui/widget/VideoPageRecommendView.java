/*
 * A TV-style panel that inflates a tab strip and two TvRecyclerViews, fills one with the player's
 * current playlist and the other with the parent album's episodes, and moves D-pad focus and
 * selection between them. attach must run first: it stores the activity, builds the tabs, and
 * calls setData for each list that applies. setData creates each adapter and its item listener on
 * the first call and only refills the adapter on later calls. Playback changes go through
 * PlayerFactory.getActivityPlayer() and the hosting VideoPlayerActivity. The fields
 * focusSuppressed, selectedPosition and tabIndex are shared by the item callbacks, onKeyDown and
 * the TvTabLayout.d callback.
 */
package com.melnodex.opreatv.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.media.data.CurPlaylist;
import com.melnodex.opreatv.ui.VideoPlayerActivity;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.melnodex.player2.PlayerFactory;
import com.log.Logger;
import com.viewutil.ClickDebouncer;
import com.ui.list.PlayDetailEpisodeAdapter;
import com.owen.tab.TvTabLayout;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VideoPageRecommendView extends RelativeLayout {
    private static final String TAG = "VideoPageRecommendView";
    private TvTabLayout tabLayout;
    private Fragment currentFragment;
    private TvRecyclerView recommendList;
    private TvRecyclerView episodeList;
    private PlayDetailEpisodeAdapter recommendAdapter;
    private PlayDetailEpisodeAdapter episodeAdapter;
    private FragmentActivity activity;
    private int tabIndex = -1;
    /**
     * Set by suppressFocus and cleared only in the DPAD_UP branch that runs when nothing in this
     * view has focus; while true, the a and b item callbacks of both lists return at once.
     */
    private boolean focusSuppressed;
    /**
     * Last position passed to a b callback of either list, or -1; the TvTabLayout.d callback
     * resets it to -1, and DPAD_UP restores this position or, at -1, the player's current index.
     */
    private int selectedPosition = -1;

    /**
     * Every constructor calls initViews, so the three child views exist before attach or any key
     * handling runs.
     */
    public VideoPageRecommendView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoPageRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoPageRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * With true, builds the recommend list from the player's playlist; with false, builds the
     * episode list from the parent bean's mEpisodesList. Each branch finishes by scrolling its
     * list so the playing index sits at offset 0.
     */
    private void setData(boolean showRecommend) {
        if (showRecommend) {
            final CurPlaylist recomentList = PlayerFactory.getActivityPlayer().getPlaylist();
            final int currentPlayPos = PlayerFactory.getActivityPlayer().getCurIndex();
            // The adapter receives this new CurPlaylist object, built from the player's playlist,
            // its parent bean and the current index.
            final CurPlaylist playList = new CurPlaylist(recomentList.getParentBean(), recomentList, currentPlayPos);
            if (recommendAdapter == null) {
                recommendAdapter = new PlayDetailEpisodeAdapter(getContext(), playList, false);
                recommendList.setAdapter(recommendAdapter);
                recommendList.setSelectedItemAtCentered(true);
                recommendList.setOnItemListener(new TvRecyclerView.c() {

                    @Override
                    public void c(TvRecyclerView parent, View itemView, final int position) {
                        // Both lists pass the same key, "playvideo", so they share one
                        // ClickDebouncer gate.
                        if (ClickDebouncer.canClick("playvideo", 500)) {
                            if (position == PlayerFactory.getActivityPlayer().getCurIndex()) {
                                return;
                            }
                            PlayerFactory.getActivityPlayer().stop();
                            if (activity instanceof VideoPlayerActivity) {
                                // Read before seekTo changes the index, so the row that was
                                // playing can be rebound at the end.
                                int prePlayPosition = PlayerFactory.getActivityPlayer().getCurIndex();
                                ((VideoPlayerActivity) activity).seekTo(position);
                                CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
                                if (bean == null) {
                                    return;
                                }
                                // Example: with only "推荐" present (one tab), jumping to an item
                                // whose videoId is 5 inserts "选集" at index 0 and refills episodes.
                                // A later jump to an item with videoId 0 finds two tabs and calls
                                // Y(0).
                                if (bean.videoId > 0) {
                                    //向前插剧集
                                    if (tabLayout.getTabCount() == 1) {
                                        tabLayout.x(tabLayout.Q().C("选集"), 0);
                                    }
                                    // The videoId check above matches the guard inside
                                    // setData(false), so the episode adapter is created or
                                    // refilled here.
                                    setData(false);
                                    tabLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabLayout.a0(0);
                                        }
                                    }, 200);
                                } else if (tabLayout.getTabCount() == 2) {
                                    tabLayout.Y(0);
                                }

                                // Rebinding both the old and the new position lets each row redraw
                                // against the changed current index.
                                recommendAdapter.notifyItemChanged(prePlayPosition);
                                recommendAdapter.notifyItemChanged(position);
                            }
                        }

                    }


                    @Override
                    public void a(TvRecyclerView tvRecyclerView, View itemView, final int position) {
                        if (focusSuppressed) {
                            return;
                        }
                        // Logged before the suppression check passes only when focus is not
                        // suppressed.
                        Logger.d(TAG, "onItemPreSelected-" + recommendList.hasFocus());

                        ViewAnimations.settle(itemView);
                        // Posted so the payload update runs on a later pass of the main loop
                        // rather than inside this callback.
                        recommendList.post(new Runnable() {
                            @Override
                            public void run() {
                                recommendAdapter.notifyItemChanged(position, "payload_unselect");
                            }
                        });
                    }

                    @Override
                    public void b(TvRecyclerView parent, View itemView, final int position) {
                        if (focusSuppressed) {
                            return;
                        }
                        Logger.d(TAG, "onItemSelected" + recommendList.hasFocus());
                        ViewAnimations.popIn(itemView);
                        // Remembered so DPAD_UP can return to this item after focus has left the
                        // list.
                        selectedPosition = position;
                        recommendList.post(new Runnable() {
                            @Override
                            public void run() {
                                recommendAdapter.notifyItemChanged(position, "payload_select");
                            }
                        });
                    }
                });
            } else {
                // Reached on every call after the first, so the listener above is registered only
                // once per list.
                recommendAdapter.clearItems();
                recommendAdapter.notifyDataSetChanged();
                recommendAdapter.addAllItems(playList);
            }

            // The scroll is done only for a V7LinearLayoutManager; any other layout manager is
            // left where it is.
            RecyclerView.LayoutManager layoutManager = recommendList.getLayoutManager();
            if (layoutManager instanceof V7LinearLayoutManager) {
                ((V7LinearLayoutManager) layoutManager).scrollToPositionWithOffset(currentPlayPos, 0);
            }
        } else {
            final CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
            // Episodes apply only when the current bean has a positive videoId; otherwise the
            // episode adapter keeps whatever it held.
            if (bean == null || bean.videoId <= 0) {
                return;
            }
            final CommonBean album = PlayerFactory.getActivityPlayer().getParentBean();
            final int eposideIndex = PlayerFactory.getActivityPlayer().getCurEpisodeIndex();
            // A new ArrayList is filled from mEpisodesList, so the adapter holds its own list
            // object.
            final List<CommonBean> list = new ArrayList<>();
            list.addAll(album.mEpisodesList);
            if (episodeAdapter == null) {
                episodeAdapter = new PlayDetailEpisodeAdapter(getContext(), list, true);
                episodeList.setAdapter(episodeAdapter);
                episodeList.setSelectedItemAtCentered(true);
                episodeList.setOnItemListener(new TvRecyclerView.c() {
                    @Override
                    public void c(TvRecyclerView parent, View itemView, final int position) {
                        if (ClickDebouncer.canClick("playvideo", 500)) {
                            // Positions in this list are compared with the episode index, not the
                            // playlist index used by the recommend list.
                            if (position == PlayerFactory.getActivityPlayer().getCurEpisodeIndex()) {
                                return;
                            }
                            PlayerFactory.getActivityPlayer().stop();
                            if (activity instanceof VideoPlayerActivity) {
                                int prePlayPosition = PlayerFactory.getActivityPlayer().getCurEpisodeIndex();
                                ((VideoPlayerActivity) activity).selectEpisode(position);
                                episodeAdapter.notifyItemChanged(prePlayPosition);
                                episodeAdapter.notifyItemChanged(position);
                            }
                        }

                    }

                    @Override
                    public void a(TvRecyclerView tvRecyclerView, View itemView, final int position) {
                        if (focusSuppressed) {
                            return;
                        }
                        ViewAnimations.settle(itemView);
                        episodeList.post(new Runnable() {
                            @Override
                            public void run() {
                                episodeAdapter.notifyItemChanged(position, "payload_unselect");
                            }
                        });
                    }

                    @Override
                    public void b(TvRecyclerView parent, View itemView, final int position) {
                        if (focusSuppressed) {
                            return;
                        }
                        ViewAnimations.popIn(itemView);
                        selectedPosition = position;
                        episodeList.post(new Runnable() {
                            @Override
                            public void run() {
                                episodeAdapter.notifyItemChanged(position, "payload_select");
                            }
                        });
                    }
                });
            } else {
                episodeAdapter.clearItems();
                episodeAdapter.notifyDataSetChanged();
                episodeAdapter.addAllItems(list);
            }
            RecyclerView.LayoutManager layoutManager = episodeList.getLayoutManager();
            if (layoutManager instanceof V7LinearLayoutManager) {
                ((V7LinearLayoutManager) layoutManager).scrollToPositionWithOffset(eposideIndex, 0);
            }
        }


    }

    /**
     * Requires attach to have run setData(true) first, since recommendAdapter is null until then.
     */
    public void setRecommendList(CommonBeanList commonBeanList) {
        recommendAdapter.appendItems(commonBeanList);
    }

    /**
     * Focus stays suppressed until a DPAD_UP arrives while none of the three views has focus.
     */
    public void suppressFocus() {
        focusSuppressed = true;
        recommendList.clearFocus();
        episodeList.clearFocus();
        tabLayout.clearFocus();
    }

    public boolean hasListFocus() {
        return recommendList.hasFocus() || episodeList.hasFocus();
    }

    public boolean isTabFocused() {
        return tabLayout.hasFocus();
    }

    /**
     * Returns true for every key it consumes; unhandled keys and the fall-through after DPAD_DOWN
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onkeyDown");
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // If a list has focus, UP moves focus to the tab strip; if the tab strip already
                // has focus, the key goes to the superclass.
                if (tabLayout.hasFocus() || recommendList.hasFocus() || episodeList.hasFocus()) {
                    if (recommendList.hasFocus() || episodeList.hasFocus()) {
                        tabLayout.setFocusable(true);
                        tabLayout.setFocusableInTouchMode(true);
                        tabLayout.requestFocus();
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                } else {
                    // Entry from outside: clears suppression and focuses the visible list,
                    // checking the episode list first.
                    focusSuppressed = false;
                    if (episodeList.getVisibility() == View.VISIBLE) {
                        episodeList.requestFocus();
                        // Example: selectedPosition is -1 and the current episode index is 3, so
                        // item 3 is selected; after a b callback at 7, item 7 is selected.
                        if (selectedPosition < 0) {
                            episodeList.setSelection(PlayerFactory.getActivityPlayer().getCurEpisodeIndex());
                        } else {
                            episodeList.setSelection(selectedPosition);
                        }
                        return true;
                    }
                    if (recommendList.getVisibility() == View.VISIBLE) {
                        recommendList.requestFocus();
                        if (selectedPosition < 0) {
                            recommendList.setSelection(PlayerFactory.getActivityPlayer().getCurIndex());
                        } else {
                            recommendList.setSelection(selectedPosition);
                        }
                        return true;
                    }
                    // Neither list is visible, so focus goes to the tabs.
                    tabLayout.requestFocus();
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN from a list only drops focus from both lists; DOWN from the tabs moves into
                // the visible list.
                if (hasListFocus()) {
                    recommendList.clearFocus();
                    episodeList.clearFocus();
                    return true;
                } else if (isTabFocused()) {
                    tabLayout.clearFocus();
                    if (recommendList.getVisibility() == View.VISIBLE) {
                        recommendList.requestFocus();
                    }
                    // If both lists were visible, the episode list's request comes last.
                    if (episodeList.getVisibility() == View.VISIBLE) {
                        episodeList.requestFocus();
                    }
                    return true;
                }
                // Neither a list nor the tabs has focus, so the key falls through to the
                // superclass.
                break;
            // LEFT is consumed even when no list has focus. The new position is clamped at 0: with
            // item 0 selected, selection stays on 0.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (recommendList.hasFocus()) {
                    recommendList.setSelection(Math.max(recommendList.getSelectedPosition() - 1, 0));
                } else if (episodeList.hasFocus()) {
                    episodeList.setSelection(Math.max(episodeList.getSelectedPosition() - 1, 0));
                }
                return true;
            }
            // Clamped at the last item: with 10 items and item 9 selected, the selection stays on
            // 9. The adapter is read only for the list that has focus.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (recommendList.hasFocus()) {
                    recommendList.setSelection(Math.min(recommendList.getSelectedPosition() + 1, recommendAdapter.getItemCount() - 1));
                } else if (episodeList.hasFocus()) {
                    episodeList.setSelection(Math.min(episodeList.getSelectedPosition() + 1, episodeAdapter.getItemCount() - 1));
                }
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflates the layout with this view as parent, then looks up the tab strip and both lists by
     * id; the global focus listener only logs the class names of the old and new focus.
     */
    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.video_recommend_view, this);
        tabLayout = view.findViewById(R.id.tab_title);
        episodeList = view.findViewById(R.id.rv_episodes);
        recommendList = view.findViewById(R.id.rv_recommend);
        getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (oldFocus != null)
                    Logger.d(TAG, "view--" + oldFocus.getClass().getSimpleName());
                if (newFocus != null)
                    Logger.d(TAG, "view1--" + newFocus.getClass().getSimpleName());
            }
        });
    }

    public void requestTabFocus() {
        tabLayout.requestFocus();
    }

    /**
     * The stored activity is what the item callbacks test against VideoPlayerActivity. With no
     * current bean it returns before any tab or adapter is built, leaving both adapters null.
     */
    public void attach(final FragmentActivity activity) {
        this.activity = activity;
        CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
        if (bean == null) {
            return;
        }

        if (tabLayout != null)
            tabLayout.V();
        // "选集" is added before "推荐", so whenever it exists it holds index 0.
        if (bean.videoId > 0) {
            tabLayout.w(tabLayout.Q().C("选集"));
            setData(false);
        }
        tabLayout.w(tabLayout.Q().C("推荐"));
        setData(true);
        tabLayout.v(new TvTabLayout.d() {
            @Override
            public void b(TvTabLayout.f tab) {
                // The value from tab.k() is later stored in tabIndex.
                int index = tab.k();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (tabIndex != -1 || index != 0) {
                    if (tabIndex > index) {
                        //左推右入
                        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {
                        //右推左入
                        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                }
                tabIndex = index;
                // Reset so the next DPAD_UP on the newly shown list falls back to the player's
                // current index.
                selectedPosition = -1;
                // Exactly one list is visible afterwards; any tab text other than "选集" shows the
                // recommend list.
                if ("选集".equals(tab.n())) {
                    episodeList.setVisibility(VISIBLE);
                    recommendList.setVisibility(GONE);
                } else {
                    episodeList.setVisibility(GONE);
                    recommendList.setVisibility(VISIBLE);
                }
            }

            @Override
            public void a(TvTabLayout.f tab) {

            }

            @Override
            public void c(TvTabLayout.f tab) {

            }
        });
        // After 500 ms, a0(0) is called and focus is then cleared from the tab strip.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.a0(0);
                tabLayout.clearFocus();
            }
        }, 500);
    }

    /**
     * Reports whether either list or the tab strip holds focus.
     */
    public boolean hasAnyFocus() {
        return recommendList.hasFocus() || episodeList.hasFocus() || tabLayout.hasFocus();
    }
}
