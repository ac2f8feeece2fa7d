/*
 * Shows one CommonBean's videos as a paged grid, plus an optional episode row for drama genre
 * pages. newInstance stores the bean, parseArguments reads it and sets the recommend and wasu
 * flags, createContentView2 finds the views, and loadData installs the adapter and listeners and
 * requests the episode row. buildRequest picks the endpoint for each page, and parseResponseState
 * appends parsed pages to playlist and the grid adapter and returns the load state. On the
 * recommend page, entries can be inserted at the grid's front, so grid positions are offset from
 * playlist indices by historyList's size.
 */
package com.melnodex.opreatv.ui.frg;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ui.list.EpisodeGridAdapter;
import com.ui.list.HomeGridAdapter;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import android.support.annotation.NonNull;
import com.cache.CommonBeanListCache;
import com.download.ResponseData;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.bean.HomeRecommendBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.network.RequestListeners;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.ui.RecommendSkipActivity;
import com.melnodex.opreatv.ui.VipActivity;
import com.melnodex.opreatv.ui.widget.NoFocusScrollView2;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.melnodex.opreatv.utils.CctvPlaySupport;
import com.melnodex.opreatv.utils.JsonUtils;
import com.melnodex.opreatv.utils.ServerConfig;
import com.eventbus.BaseEvent;
import com.eventbus.EventBusHelper;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;
import com.norbevik.CommonBeanParser;
import com.melnodex.player2.PlayerFactory;
import com.widget.holder.RecyclerListAdapter;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.calnodor.StringUtil;
import com.user.UserManager;
import com.account.LoginEvent;
import com.userevent.LoginStateEvent;
import com.account.LogoutEvent;
import com.util.ListUtils;
import com.viewutil.ClickDebouncer;
import com.viewutil.ViewFinder;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VideoListFrg extends LoadableFrg implements AdapterView.OnItemClickListener {

    /**
     * Set from the bean's mType in parseArguments, which must run before createContentView2 so the
     * wasu grid layout is applied.
     */
    private boolean isRecommendPage;
    // 默认播放的清晰度
    private boolean useDefaultQuality = false;
    // 视频列表
    private TvRecyclerView recycler;
    // 适配器
    private HomeGridAdapter adapter;
    // 数据
    private CommonBean commonBean = null;
    // 记录的选中位置
    private int savedPosition;
    // 是否允许自动移动到第一项
    private boolean autoScrollPending = false;

    private boolean enabled = true;

    /**
     * Only ever true on the recommend page; it switches the request URL, the grid to 4 columns,
     * the back-key threshold from 2 to 4, and skips the inserted recommend entries.
     */
    private boolean wasuEnabled;

    // 推荐位数据
    private CommonBeanList historyList = new CommonBeanList();

    // 播放列表
    private CommonBeanList playlist = new CommonBeanList();

    // 剧集列表容器
    private View jujiLayout;
    // 剧集列表
    private TvRecyclerView jujiRecycler;
    /**
     * Filled by handleJujiResponse; the episode row's click handler plays from it by the row
     * position.
     */
    private CommonBeanList jujiList = new CommonBeanList();
    // 滚动视图
    private NoFocusScrollView2 scrollView;

    /**
     * The bean travels under the key common_bean, which parseArguments reads back.
     */
    public static VideoListFrg newInstance(CommonBean data) {
        VideoListFrg frg = new VideoListFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelable("common_bean", data);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * savedPosition is written by the grid listener's b override, so this restores the last
     * position that override saw.
     */
    public void restoreSelection() {
        recycler.setSelection(savedPosition);
    }

    public void scrollToTop() {
        // The scroll listener keeps calling w1(0) on each idle state until the first visible
        // position is 0, then clears this flag and the grid's focus.
        autoScrollPending = true;
        recycler.w1(0);
        scrollView.scrollTo(0, 0);
    }

    /**
     * 根据当前焦点位置判断是否拦截按键。
     */
    public boolean handleBackKey() {
        // 焦点在剧集列表 → 消费（什么都不做）
        if (jujiRecycler.hasFocus()) {
            return true;
        }
        // 焦点在缩略图列表
        if (recycler.hasFocus()) {
            // 在列表前几项
            if (recycler.getSelectedPosition() < (wasuEnabled ? 4 : 2)) {
                // 但如果剧集列表可见，先滚动到顶部
                if (jujiLayout.getVisibility() == View.VISIBLE) {
                    // With the episode row shown, a back press near the start only scrolls up and
                    // is not consumed; e.g. position 1 with wasu off: 1 < 2 and the row is
                    // visible, so false.
                    scrollView.scrollTo(0, 0);
                    return false;
                }
                // Consumed for positions 0 to 1, or 0 to 3 on the 4-column wasu grid, when no
                // episode row is shown.
                return true;
            }
        }
        // Focus elsewhere, or a later grid position, leaves the key unconsumed.
        return false;
    }

    /**
     * 检查焦点是否在此 Fragment 内部。
     */
    public boolean hasFocusInside() {
        return recycler.hasFocus() || jujiRecycler.hasFocus();
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // A missing bean leaves both flags false, and buildRequest then returns null.
        commonBean = (CommonBean) arguments.getParcelable("common_bean");
        if (commonBean != null) {
            // mType must be non-null; buildRequest and loadData dereference it the same way.
            isRecommendPage = commonBean.mType.equals("page_recommend");
            // enable_wasu defaults to true when the server config lacks it, so recommend pages use
            // the wasu list unless it is turned off.
            wasuEnabled = isRecommendPage && ServerConfig.getBoolean("enable_wasu", true);
        }
    }

    public void requestInitialFocus() {
        // Called before the content view exists, it does nothing.
        if (recycler == null) return;
        // STATE_CONTENT is what parseResponseState returns once grid items are shown.
        boolean wasuVisible = wasuEnabled && getState() != STATE_CONTENT;
        // While the wasu recommend page shows anything other than grid content, focus goes to the
        // fragment's root view instead of a list.
        if (wasuVisible) {
            if (getView() != null) getView().requestFocus();
            return;
        }
        // 优先聚焦剧集列表
        if (jujiLayout.getVisibility() == View.VISIBLE) {
            // The episode row takes priority; otherwise the grid gets focus and its saved
            // selection.
            jujiRecycler.requestFocus();
        } else if (recycler != null) {
            recycler.requestFocus();
            recycler.setSelection(savedPosition);
        }
    }

    public boolean handleDpadLeft() {
        // 焦点不在剧集列表且在第一行 → 跳转到剧集列表
        if (!jujiRecycler.hasFocus() && recycler.getSelectedPosition() < 4 && jujiLayout.getVisibility() == View.VISIBLE) {
            scrollView.scrollTo(0, 0);
            jujiRecycler.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public RequestInfo buildRequest(boolean liveMode) {
        // Without a bean there is nothing to request.
        if (commonBean == null) {
            return null;
        }
        // The endpoint is chosen by mType; page and pageSize are inherited paging fields, advanced
        // in parseResponseState.
        if (commonBean.mType.equals("page_old_movie")) {
            return UrlManager.getOldMovies(page, pageSize);
        }
        if (commonBean.mType.equals("page_recommend")) {
            if (wasuEnabled) {
                return UrlManager.getWasuRecommendList(page, pageSize);
            }
            return UrlManager.getRecommendList(page, pageSize);
        }
        if (commonBean.mType.equals("page_episodes")) {
            return UrlManager.getEpisodesHotList(page, pageSize);
        }
        // Every other type requests the label list for mRid with quality 高清, or 默认 once the
        // fallback in parseResponseState has set useDefaultQuality.
        return UrlManager.getCollLabelList(commonBean.mRid,
                useDefaultQuality ? "默认" : "高清", page, pageSize);
    }

    @Override
    public void loadData() {
        // Runs after createContentView2, since the views found there are used below.
        super.loadData();
        // 设置监听器
        setupListeners();
        // The adapter's flag is false only for a bean whose mRid is 80000227; a null bean passes
        // true.
        adapter = new HomeGridAdapter(getContext(), commonBean == null ||
                commonBean.mRid != 80000227);
        recycler.setAdapter(adapter);
        recycler.setSelectedItemAtCentered(true);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // 剧种页面加载剧集列表，其他页面隐藏剧集区域
        if (commonBean != null && commonBean.mType.equals("page_drama_genre")) {
            // Only drama genre pages request an episode row; it keeps its layout visibility until
            // the response arrives, and is hidden for every other type.
            loadDramaGenre();
        } else {
            jujiLayout.setVisibility(View.GONE);
        }
    }

    private void loadDramaGenre() {
        // Requests the first 20 entries from offset 0 for mRid; errors are ignored, leaving the
        // row as laid out.
        RequestInfo requestInfo = UrlManager.getDramaArtistRepertory(commonBean.mRid, 0, 20);
        RequestFactory.newJsonRequest().asyncGet(requestInfo,
                new RequestListeners.RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(JSONObject response) {
                        // The response can arrive after the fragment has left; views are only
                        // touched while it is still added.
                        if (isAdded() && !isDetached()) {
                            handleJujiResponse(response);
                        }
                    }
                }, new RequestListeners.ErrorListener() {
                    @Override
                    public void onError(ResponseData data) {
                    }
                });
    }

    private void handleJujiResponse(JSONObject response) {
        // A response without juji_list changes nothing, not even the row's visibility.
        JSONObject jujiObj = com.melnodex.core.utils.JsonUtils.optJSONObject(response, "juji_list");
        if (jujiObj != null) {
            CommonBeanList list = CommonBeanParser.getInstance().parseListByKey(jujiObj, "list", commonBean.mFrPath);
            // Filtering runs before the emptiness check, so a list left empty by removeCctvBeans
            // hides the row.
            CctvPlaySupport.removeCctvBeans(list);
            if (!ListUtils.isEmpty(list)) {
                // Appended, not replaced, so a second response would add to the same list.
                jujiList.addAll(list);
                jujiList.setHasMore(list.HasMore());
                setupJujiAdapter();
            } else {
                jujiLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setupJujiAdapter() {
        // A new adapter is built on each call and filled with the whole jujiList; the row becomes
        // visible only after it has items.
        RecyclerListAdapter<CommonBean> jujiAdapter = new EpisodeGridAdapter(getHostActivity());
        jujiRecycler.setAdapter(jujiAdapter);
        jujiRecycler.setSelectedItemAtCentered(true);
        jujiAdapter.addAllItems(jujiList);
        jujiLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View createContentView2(ViewGroup container) {
        View root = getCachedInflater().inflate(R.layout.frg_video_list, container, false);
        ViewFinder pool = new ViewFinder(root);
        jujiLayout = pool.find(R.id.ll_juji);
        jujiRecycler = (TvRecyclerView) pool.find(R.id.rv_juji);
        recycler = (TvRecyclerView) pool.find(R.id.list);
        scrollView = (NoFocusScrollView2) pool.find(R.id.scrllview);
        // Only the wasu page replaces the layout's grid manager with 4 columns, matching the
        // thresholds of 4 in the key handlers.
        if (wasuEnabled) {
            recycler.setLayoutManager(new V7GridLayoutManager(getContext(), 4));
        }
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBusHelper.register(this);
        return root;
    }

    @Override
    public int parseResponseState(JSONObject response, boolean refresh) {
        // A null response or a missing view reports STATE_FAILED without touching the playlist.
        if (response == null) {
            return STATE_FAILED;
        }
        if (recycler == null) {
            return STATE_FAILED;
        }
        CommonBeanList beanList = CommonBeanParser.getInstance().parseList(response, "");
        // Fallback: a first page with fewer than 10 items, or none, is fetched again once with 默认.
        // STATE_LOADING keeps the page loading. The flag stays set until onDestroyView.
        if (!wasuEnabled && !isRecommendPage
                && !commonBean.mType.equals("page_old_movie") && !commonBean.mType.equals("page_episodes")
                && (beanList == null || beanList.size() < 10) && page == 0 && !useDefaultQuality) {
            // 数据不足时改用默认清晰度重新请求
            useDefaultQuality = true;
            // page is still 0, so the same first page is requested again; e.g. a first 高清 page
            // with 6 items sets the flag, drops those 6 and asks for 默认; if that also returns 6,
            // the flag blocks another retry and the 6 are shown.
            RequestInfo req = UrlManager.getCollLabelList(commonBean.mRid, "默认", page, pageSize);
            requestData(req, true);
            return STATE_LOADING;
        }
        // If filtering emptied the page but the server has more, the next page is fetched instead
        // of showing nothing. The result is STATE_LOADING if nothing is shown yet, else STATE_CONTENT.
        if (CctvPlaySupport.removeCctvBeans(beanList) && beanList.isEmpty() && beanList.HasMore()) {
            // page is advanced first because buildRequest reads it, so the following page is
            // requested.
            page++;
            loadMore();
            return playlist.isEmpty() ? 1 : 2;
        }
        // Checked before appending, so front entries are inserted only with a page that arrives
        // while the playlist is still empty.
        boolean playlistWasEmpty = playlist.isEmpty();
        playlist.appendList(beanList);
        if (playlistWasEmpty && isRecommendPage && !wasuEnabled) {
            // free_play_time, default 5, only gates the front entries here; any value above 0
            // enables them.
            int loadProgram = ServerConfig.getInt("free_play_time", 5);
            if (loadProgram > 0) {
                // historyList keeps the inserted entries; its size is the offset between grid
                // positions and playlist indices used on click.
                historyList = buildRecommendList();
                if (!historyList.isEmpty()) {
                    // Inserted only into this page's beanList, which goes to the adapter; playlist
                    // got the page without them, e.g. two recommend entries plus a history entry
                    // move playlist item 0 to grid position 3.
                    beanList.addAll(0, historyList);
                }
            }
        }
        recycler.U1();
        recycler.setHasMoreData(playlist.HasMore());
        // Advanced before the empty check, so an empty page still moves page forward.
        page++;
        // An empty playlist yields STATE_EMPTY before anything reaches the adapter.
        if (playlist.size() == 0) {
            return STATE_EMPTY;
        }
        // Normally set by loadData; built here only if a response arrives without it.
        if (adapter == null) {
            adapter = new HomeGridAdapter(getHostActivity());
        }
        // Grid items grow page by page in playlist order, after any entries at the front.
        adapter.appendItems(beanList);

        // isFirstOpen is a static flag shared through MainActivity: the first fragment to reach
        // this point while it is set selects item 0 after 100 ms, if still added and shown, and
        // clears it for all others.
        if (MainActivity.isFirstOpen) {
            recycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || isDetached()) return;
                    if (recycler.isShown()) {
                        recycler.setSelection(0);
                    }
                }
            }, 100L);
            MainActivity.isFirstOpen = false;
        } else if (page > 1 && (!wasuEnabled || recycler.hasFocus())) {
            recycler.setSelection(savedPosition);
        }
        return STATE_CONTENT;
    }

    private CommonBeanList buildRecommendList() {
        CommonBeanList list = new CommonBeanList();
        // An empty config value or an empty parsed list returns an empty list, with no history
        // entry either.
        String recommendList = ServerConfig.getString("recommend_list", "");
        if (StringUtil.isEmpty(recommendList)) {
            return list;
        }
        List<HomeRecommendBean> homeRecommendBeans = JsonUtils.fromJsonList(recommendList, HomeRecommendBean.class);
        if (ListUtils.isEmpty(homeRecommendBeans)) {
            return list;
        }
        // At most two entries are taken in config order; actualSize counts only added ones, so
        // skipped vip entries use no slot.
        int actualSize = 0;
        for (int j = 0; j < homeRecommendBeans.size(); j++) {
            HomeRecommendBean recommendBean = homeRecommendBeans.get(j);
            if (actualSize == 2) {
                break;
            }
            if ("vip".equalsIgnoreCase(recommendBean.type)) {
                // 非VIP：只展示 id=1 的VIP入口
                if (!UserManager.getInstance().isActiveVip()) {
                    if (recommendBean.id == 1) {
                        list.add(recommendBean.toCommonBean());
                        actualSize++;
                    }
                } else {
                    // VIP用户：满足条件时展示 id=2 的入口
                    if (UserManager.getInstance().isVipExpiringSoon()) {
                        if (recommendBean.id == 2) {
                            list.add(recommendBean.toCommonBean());
                            actualSize++;
                        }
                    }
                }
            } else {
                // Any type other than vip is added as configured.
                list.add(recommendBean.toCommonBean());
                actualSize++;
            }
        }

        // One history lookup decides whether a history shortcut, with only mType and mResType set,
        // follows the recommend entries; e.g. entries vip id 1, vip id 2 and page_episodes for a
        // non-VIP with history give vip 1, page_episodes and the shortcut.
        List<CommonBean> history = HistoryDataMgr.getInstance().getHistoryPage(0, 1);
        if (!ListUtils.isEmpty(history)) {
            CommonBean historyBean = new CommonBean();
            historyBean.mType = "page_user_history";
            historyBean.mResType = ResType.AD;
            list.add(historyBean);
        }
        return list;
    }

    /**
     * 刷新推荐区前2项。
     * 仅更新 adapter 中前两项的数据。
     */
    private void refreshRecommendList() {
        if (adapter == null || adapter.getItemCount() < 2) {
            return;
        }
        // Skipped unless the first build put two recommend entries at the front; the history entry
        // at index 1 means fewer than two were shown.
        if (historyList.size() < 2 || "page_user_history".equalsIgnoreCase(historyList.get(1).mType)) {
            return;
        }
        CommonBeanList newRec = buildRecommendList();
        // The new build must also yield two recommend entries, or the current ones stay.
        if (newRec.size() < 2 || "page_user_history".equalsIgnoreCase(newRec.get(1).mType)) {
            return;
        }
        // Every grid item is copied so that only positions 0 and 1 change; the shortcut at 2 and
        // all videos keep their places.
        CommonBeanList allData = new CommonBeanList();
        for (int j = 0; j < adapter.getItemCount(); j++) {
            allData.add(adapter.getItem(j));
        }
        for (int i = 0; i < 2; i++) {
            allData.set(i, newRec.get(i));
            // historyList keeps its size, so the click offset into playlist stays the same.
            historyList.set(i, newRec.get(i));
        }
        adapter.setItems(allData);
        adapter.notifyItemRangeChanged(0, 2);
    }

    @Override
    public void clearContent() {
        // Emptying the playlist lets the next parsed page insert the front entries again, since
        // that is gated on an empty playlist.
        playlist.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        // Clearing the flag lets a recreated view try the 默认 fallback again on its first page.
        useDefaultQuality = false;
    }

    private void setupListeners() {
        // 剧集列表的选中与点击
        jujiRecycler.setOnItemListener(new TvRecyclerView.OnItemListener() {

            @Override
            public void a(TvRecyclerView oview, View itemView, int position) {
                ViewAnimations.settle(itemView);
            }

            @Override
            public void b(TvRecyclerView oview, View itemView, int position) {
                ViewAnimations.popIn(itemView);
            }

            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {
                // The episode row has no inserted entries, so its position indexes jujiList
                // directly.
                PlayerFactory.getActivityPlayer().playItem(commonBean, jujiList, position);
            }
        });
        jujiRecycler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus entering the episode row scrolls the outer view back to the top.
                if (hasFocus) scrollView.scrollTo(0, 0);
            }
        });
        recycler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Focus leaving the grid also scrolls the outer view back to the top.
                if (!focused) scrollView.scrollTo(0, 0);
            }
        });
        //TvRecyclerView中Item的选中与点击：
        recycler.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void a(TvRecyclerView oview, View itemView, int position) {
                super.a(oview, itemView, position);
                ViewAnimations.settle(itemView);
                // Positions outside the adapter, such as -1, are ignored.
                if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                // Inserted entries other than the history shortcut are re-bound with
                // notifyItemChanged, posted to run after this callback, instead of having their
                // child views toggled.
                if (adapter.getItem(position).mResType == ResType.AD && !"page_user_history".equalsIgnoreCase(adapter.getItem(position).mType)) {
                    recycler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    });
                    return;
                }
                // Regular items hide the selection overlay and show time and title; b does the
                // opposite.
                itemView.findViewById(R.id.ll_select_content).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            }

            @Override
            public void b(TvRecyclerView oview, View itemView, int position) {
                if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                ViewAnimations.popIn(itemView);
                // Saved before the type check, so inserted entries also become the position
                // restored later.
                savedPosition = position;
                if (adapter.getItem(position).mResType == ResType.AD && !"page_user_history".equalsIgnoreCase(adapter.getItem(position).mType)) {
                    recycler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    });
                    return;
                }
                itemView.findViewById(R.id.ll_select_content).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_time).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
            }

            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {
                CommonBean bean = adapter.getItem(position);
                // Inserted entries navigate by mType and never start playback from playlist; an
                // unmatched mType does nothing.
                if (bean.mResType == ResType.AD) {
                    switch (bean.mType) {
                        case "vip":
                            VipActivity.start(getHostActivity());
                            break;
                        // 跳转推荐列表
                        case "page_video_list":
                        case "page_episodes":
                            RecommendSkipActivity.start(getHostActivity(), bean);
                            break;
                        case "page_user_history":
                            // Up to 30 history entries from page 0 are played as one list, each
                            // given 历史记录 as its path.
                            List<CommonBean> historyList = HistoryDataMgr.getInstance().getHistoryPage(0, 30);
                            CommonBeanList list = new CommonBeanList();

                            for (Iterator i = historyList.iterator(); i.hasNext(); ) {
                                CommonBean historyBean = (CommonBean) i.next();
                                historyBean.mFrPath = "历史记录";
                                if (historyBean.epCount > 0) {
                                    // Multi-episode items take their episode list from a cache
                                    // named by mRid plus .list.tmp when that cache holds one.
                                    CommonBeanListCache cacheMgr = new CommonBeanListCache(historyBean.mRid + ".list.tmp");
                                    CommonBean tmpBean = cacheMgr.load();
                                    if (tmpBean != null && !ListUtils.isEmpty(tmpBean.mEpisodesList)) {
                                        historyBean.mEpisodesList = tmpBean.mEpisodesList;
                                    }
                                }
                                list.add(historyBean);
                            }
                            // 从第一条历史记录开始播放
                            PlayerFactory.getActivityPlayer().playItem(commonBean, list, 0);
                            break;
                    }
                    return;
                }
                // A second play click within 500 ms, shared with onItemClick under the same key,
                // is ignored.
                if (!ClickDebouncer.canClick("playvideo", 500L)) {
                    return;
                }
                Analytics.Ins_Analytics.sendEvent("event_play_video_info", bean.mName);

                // Grid positions are shifted by the inserted entries to index playlist; e.g. with
                // 3 inserted entries, grid position 5 plays playlist item 2.
                PlayerFactory.getActivityPlayer().playItem(commonBean, playlist, position - historyList.size());
                AppLog.d("TAG", "playvideo");
            }
        });
        recycler.l(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more test: first plus last visible position above the item count; e.g. 40
                // items with 18 to 23 visible gives 41 > 40, so the next page loads if playlist
                // reports more.
                if (recycler.getFirstVisiblePosition() + recycler.getLastVisiblePosition() > adapter.getItemCount()) {
                    if (playlist.HasMore()) {
                        loadMore();
                    }
                }
                // The rest runs only when scrolling goes idle, state 0, after scrollToTop set the
                // flag.
                if (newState != 0 || !autoScrollPending) {
                    return;
                }
                if (recycler.getFirstVisiblePosition() != 0) {
                    // Not yet at the top: w1(0) is called again and the flag stays set for the
                    // next idle state.
                    recycler.w1(0);
                } else {
                    recycler.w1(0);
                    autoScrollPending = false;
                    // At the top the flag ends and the grid drops focus.
                    recycler.clearFocus();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Uses position directly, without subtracting historyList's size, and shares the 500 ms
        // debounce key with grid clicks.
        if (!ClickDebouncer.canClick("playvideo", 500L)) {
            return;
        }
        PlayerFactory.getActivityPlayer().playItem(commonBean, playlist, position);
        AppLog.d("TAG", "playvideo");
    }

    /**
     * Runs on the main thread; on the recommend page login and login-state events only refresh the
     * two front entries, and not at all with wasu, while logout there and all three events on
     * other pages reload through refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onMessageEvent(BaseEvent event) {
        if ((event instanceof LoginEvent || event instanceof LoginStateEvent) && isRecommendPage) {
            if (!wasuEnabled) {
                refreshRecommendList();
            }
        } else if (event instanceof LogoutEvent || event instanceof LoginEvent || event instanceof LoginStateEvent) {
            refresh();
        }
    }
}
