/*
 * Shows a paged grid of hot-search programs on a TV search screen, with a search bar above it that
 * opens SearchActivity. parseResponseState parses each response, filters it through
 * CctvPlaySupport, appends it to dataList and the adapter and advances page, and a scroll listener
 * calls refresh() while more data is reported. handleKeyEvent moves D-pad focus between the bar
 * and the list, and selectedPosition, written by the item listener, lets focusList and
 * restoreSelection return to the last item. loadData dereferences recyclerView, so
 * createContentView2 must run before it.
 */
package com.melnodex.opreatv.ui.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ui.list.ProgramGridAdapter;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import android.support.annotation.NonNull;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.download.ResponseData;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.network.RequestListeners;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.ui.SearchActivity;
import com.melnodex.opreatv.ui.VideoPlayerActivity;
import com.melnodex.opreatv.utils.CctvPlaySupport;
import com.viewutil.ClickDebouncer;
import com.viewutil.ViewFinder;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.norbevik.CommonBeanParser;
import com.melnodex.player2.PlayerFactory;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.util.ListUtils;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 搜索页 - 热搜列表
 */
public class SearchHotFrg extends LoadableFrg {

    private TvRecyclerView recyclerView;
    private ProgramGridAdapter adapter;
    private View searchBar;
    /**
     * Holds every page kept so far; its HasMore() drives the load-more check and setHasMoreData,
     * and its size decides the empty state.
     */
    private CommonBeanList dataList = new CommonBeanList();
    /**
     * Position last passed to the item listener's b callback; focusList, restoreSelection and
     * later pages reselect it.
     */
    private int selectedPosition;
    /**
     * Set by resetToTop and cleared by the scroll listener once position 0 is the first visible
     * one; while it is set, item refreshes in the a callback are posted instead of run at once.
     */
    private boolean scrollingToTop = false;
    private boolean hasFlag = false;

    public static SearchHotFrg newInstance() {
        SearchHotFrg frg = new SearchHotFrg();
        Bundle args = new Bundle();
        frg.setArguments(args);
        return frg;
    }

    public boolean isSearchFocused() {
        // True while either the search bar or the list holds focus.
        return searchBar.hasFocus() || recyclerView.hasFocus();
    }

    public boolean isSearchBarFocused() {
        return searchBar.hasFocus();
    }

    public boolean isInFirstFourRows() {
        // Tests the selected position against 0 to 3 only; isInTopRows uses the wider limit of
        // positions below 6.
        return recyclerView.getSelectedPosition() == 0
                || recyclerView.getSelectedPosition() == 1
                || recyclerView.getSelectedPosition() == 2
                || recyclerView.getSelectedPosition() == 3;
    }

    public boolean isListFocused() {
        return recyclerView.hasFocus();
    }

    public void focusList() {
        // Guards calls made before createContentView2 has assigned the list.
        if (recyclerView != null) {
            recyclerView.requestFocus();
            recyclerView.setSelection(selectedPosition);
        }
    }

    @Override
    public RequestInfo buildRequest(boolean forRefresh) {
        // Page size is fixed at 30; page is advanced in parseResponseState, not here.
        return UrlManager.getSearchHotVideo(page, 30);
    }

    @Override
    public void loadData() {
        // A new adapter is created and attached on every call, replacing any adapter that
        // parseResponseState created earlier.
        super.loadData();
        setupListeners();
        adapter = new ProgramGridAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setSelectedItemAtCentered(true);
        // The cast requires the list's item animator to be a SimpleItemAnimator; any other animator
        // throws ClassCastException here.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    public void resetToTop() {
        scrollingToTop = true;
        // The scroll listener repeats w1(0) at each idle state until the first visible position is
        // 0, then clears the flag and the list's focus.
        recyclerView.w1(0);
    }

    @Override
    public View createContentView2(ViewGroup parent) {
        View root = getCachedInflater().inflate(R.layout.frg_search_hot, parent, false);
        ViewFinder f = new ViewFinder(root);

        recyclerView = (TvRecyclerView) f.find(R.id.list);
        recyclerView.setNestedScrollingEnabled(false);

        // 初始化搜索框的点击事件，跳转到搜索页面
        searchBar = f.find(R.id.ll_search_bar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), SearchActivity.class);
                getHostActivity().startActivity(intent);

            }
        });

        return root;
    }

    @Override
    public int parseResponseState(JSONObject rspData, boolean forRefresh) {
        // Both failure checks return before dataList, page or the adapter are touched.
        if (rspData == null) {
            return STATE_FAILED;
        }

        if (recyclerView == null) {
            return STATE_FAILED;
        }

        CommonBeanList items = CommonBeanParser.getInstance().parseList(rspData, "搜索推荐");
        // When filtering removed items, left this page empty and more pages exist, the page is
        // skipped: page advances and refresh() is called, returning 1 if nothing has been kept yet
        // and 2 otherwise, with dataList and the adapter unchanged.
        if (CctvPlaySupport.removeCctvBeans(items) && items.isEmpty() && items.HasMore()) {
            page++;
            refresh();
            return dataList.isEmpty() ? 1 : 2;
        }
        dataList.appendList(items);

        recyclerView.U1();
        recyclerView.setHasMoreData(dataList.HasMore());
        // Advanced only for kept pages, so the next buildRequest asks for the page after this one.
        page++;
        // dataList, not this page, decides emptiness: an empty later page after earlier content
        // still ends in STATE_CONTENT.
        if (dataList.size() == 0) {
            return STATE_EMPTY;
        }

        if (adapter == null) {
            // Covers a response that arrives before loadData made an adapter; this adapter is not
            // attached to the list here.
            adapter = new ProgramGridAdapter(getHostActivity());
        }
        adapter.appendItems(items);
        // MainActivity.isFirstOpen is static state shared with MainActivity; the first response
        // while it is set selects position 0 and clears it, so later loads keep their own
        // selection.
        if (MainActivity.isFirstOpen) {
            recyclerView.setSelection(0);
            MainActivity.isFirstOpen = false;
        }
        // Once page is above 1 after the increment, the stored selectedPosition is selected again.
        if (page > 1) {
            recyclerView.setSelection(selectedPosition);
        }
        return STATE_CONTENT;
    }

    @Override
    public void clearContent() {
        dataList.clear();
    }

    private void setupListeners() {
        recyclerView.setOnItemListener(new com.owen.tvrecyclerview.widget.b() {
            @Override
            public void a(TvRecyclerView parent, View itemView, final int position) {
                super.a(parent, itemView, position);
                ViewAnimations.settle(itemView);
                // Refreshes the item at once unless scrollingToTop or d2() holds; in that case the
                // refresh is posted to run later on the list's message queue.
                if (!scrollingToTop && !recyclerView.d2()) {
                    adapter.notifyItemChanged(position);
                } else {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    });
                }
            }

            @Override
            public void b(TvRecyclerView parent, View itemView, int position) {
                ViewAnimations.popIn(itemView);
                selectedPosition = position;
                adapter.notifyItemChanged(position);
            }

            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {
                // Only clicks that ClickDebouncer allows for the "playvideo" key with a 500 ms
                // interval go through.
                if (ClickDebouncer.canClick("playvideo", 500)) {
                    Analytics.Ins_Analytics.sendEvent("event_play_video_info", dataList.get(position).mName);

                    CommonBean bean = adapter.getItem(position);
                    if (bean == null)
                        return;

                    int repertoryId = bean.mRepertoryId;
                    // The repertory fetch is asynchronous: the single bean starts playing below
                    // without waiting, and onHotResponse later passes the repertory list to the
                    // player activity.
                    if (repertoryId > 0) {
                        loadVideoList(repertoryId);
                    }

                    CommonBeanList tempList = new CommonBeanList();
                    tempList.add(bean);

                    // Plays a one-item list whose parent is a new empty CommonBean, starting at
                    // index 0.
                    PlayerFactory.getActivityPlayer().playList(new CommonBean(), tempList, 0, -1);
                    AppLog.d("TAG", "playvideo");
                }
            }
        });
        recyclerView.l(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView parent, int newState) {
                super.onScrollStateChanged(parent, newState);

                // Adds the first and last visible positions and compares the sum to the item
                // count: first 24, last 35 and 50 items give 59 > 50, so refresh() is called if
                // dataList reports more. It runs on every scroll-state change, so refresh() can be
                // called repeatedly while this holds.
                if (recyclerView.getFirstVisiblePosition() + recyclerView.getLastVisiblePosition() > adapter.getItemCount()
                        && dataList.HasMore()) {
                    refresh();
                }

                // 0 表示滚动已停止
                if (newState == 0 && scrollingToTop) {
                    // While scrollingToTop is set, w1(0) is repeated at each idle state until
                    // position 0 is first visible; only then is the flag cleared and focus taken
                    // off the list.
                    if (recyclerView.getFirstVisiblePosition() != 0) {
                        recyclerView.w1(0);
                    } else {
                        recyclerView.w1(0);
                        scrollingToTop = false;
                        recyclerView.clearFocus();
                    }
                }
            }
        });
    }

    private boolean isInTopRows() {
        return recyclerView.getSelectedPosition() < 6;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN is left to default handling while the list is focused; otherwise it moves
                // focus to the search bar and is consumed, and with the bar already focused it
                // falls through to super.
                if (isListFocused()) {
                    return super.handleKeyEvent(keyCode, event);
                }
                if (!searchBar.hasFocus()) {
                    searchBar.requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP from a list position below 6 moves focus to the search bar and is consumed.
                if (recyclerView.hasFocus() && isInTopRows()) {
                    searchBar.requestFocus();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * 加载视频列表，并同步到播放器
     */
    private void loadVideoList(int repertoryId) {
        // Requests 30 entries from offset 0; start and error callbacks do nothing, so a failed
        // fetch leaves the current playlist as it is.
        RequestInfo requestInfo = UrlManager.getRepertoryVideoList(repertoryId, 0, 30);
        RequestFactory.newJsonRequest().asyncGet(requestInfo, new RequestListeners.RemoteListener<JSONObject>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(JSONObject js) {
                onHotResponse(js);
            }
        }, new RequestListeners.ErrorListener() {
            @Override
            public void onError(ResponseData responseData) {
            }
        });
    }

    public void restoreSelection() {
        recyclerView.setSelection(selectedPosition);
    }

    private void onHotResponse(JSONObject js) {
        // The response can arrive after the fragment has left its host, so it is dropped then.
        if (!isAdded() || isDetached() || recyclerView == null) {
            return;
        }

        final CommonBeanList fullList = CommonBeanParser.getInstance().parseListByKey(js, "full", "搜索热门列表");
        CctvPlaySupport.removeCctvBeans(fullList);

        if (ListUtils.isEmpty(fullList)) {
            return;
        }

        // Shuffles in place, then delivers after 200 ms only if VideoPlayerActivity.Instance is
        // non-null at that moment; otherwise the list is discarded.
        Collections.shuffle(fullList);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity activity = VideoPlayerActivity.Instance;
                if (activity != null) {
                    activity.updatePlaylist(fullList);
                }
            }
        }, 200);
    }
}
