/*
 * Runs paged video searches for a keyword and source, collects every page in resultList and shows
 * it in a grid list whose taps start playback. search resets paging and bumps searchGeneration,
 * and doSearch tags each request with that generation so callbacks from an older search are
 * dropped. isRequesting stops overlapping requests, and the static helpers let the callbacks reach
 * instance state. loadData starts a search from bean when it holds a name.
 */
package com.melnodex.opreatv.ui.frg.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.network.RequestListeners;
import com.melnodex.opreatv.ui.frg.LoadableFrg;
import com.melnodex.opreatv.utils.CctvPlaySupport;
import com.melnodex.ui.widget.PullAndLoadListView;
import com.helper.ListItemHelper;
import com.melnodex.player2.PlayerFactory;
import com.download.ResponseData;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.viewutil.ClickDebouncer;
import com.viewutil.ViewFinder;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.ui.list.VideoRowGridAdapter;
import com.norbevik.CommonBeanParser;
import com.calnodor.StringUtil;

import org.json.JSONObject;

public class SearchResultFrg extends LoadableFrg {
    private PullAndLoadListView listView;

    private VideoRowGridAdapter adapter;

    private ViewFinder viewFinder;

    private int type = -1;

    private static final int TYPE_DEFAULT = 1;

    private String searchKey = null;
    private String searchSource = "Unknown";
    private String searchFrom = "Unknown";
    private CommonBeanList resultList = new CommonBeanList();
    /**
     * Incremented by each search(); request callbacks carrying an older value do nothing.
     */
    private int searchGeneration = 0;

    private Button retryButton;

    private static final String TAG = SearchResultFrg.class.getSimpleName();

    @Override
    public void loadData() {
        if (bean != null && !StringUtil.isEmpty(bean.mName)) {
            search(bean.mName, bean.mFrPath);
        }
    }

    @Override
    public View createContentView2(ViewGroup container) {
        View contentView = getCachedInflater().inflate(R.layout.fragment_common_listview, container, false);

        viewFinder = new ViewFinder(contentView);

        listView = (PullAndLoadListView) viewFinder.find(R.id.content_lv);
        adapter = new VideoRowGridAdapter(getActivity(), 4);
        listView.setAdapter(adapter);
        listView.setRefreshable(false);
        listView.setDivider(null);
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page of the current key; page was already advanced
                // by the previous result.
                requestSearch(SearchResultFrg.this, getSearchKey(SearchResultFrg.this));
            }
        });

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last accepted one are ignored. The row position
                // indexes resultList, the same list the adapter was last reset with.
                if (ClickDebouncer.canClick("playvideo", 500L)) {
                    int position = ListItemHelper.getItemPosition(v);
                    Analytics.Ins_Analytics.sendEvent("event_play_video_info", getResultList(SearchResultFrg.this).get(position).mName);
                    PlayerFactory.getActivityPlayer().playItem(getResultList(SearchResultFrg.this).get(position), getResultList(SearchResultFrg.this), position);
                    AppLog.d("TAG", "playvideo");
                }

            }
        });

        showNoSearchResult();
        return contentView;
    }

    @Override
    public void clearContent() {

    }

    public static String getSearchKey(SearchResultFrg frg) {
        return frg.searchKey;
    }

    public static void requestSearch(SearchResultFrg frg, String key) {
        frg.doSearch(key);
    }

    public static CommonBeanList getResultList(SearchResultFrg frg) {
        return frg.resultList;
    }

    /**
     * These three setters behave the same way: they store state in isRequesting and return it.
     */
    public static boolean setLoading(SearchResultFrg frg, boolean state) {
        frg.isRequesting = state;
        return state;
    }

    public static void handleResponse(SearchResultFrg frg, JSONObject data) {
        frg.onSearchResult(data);
    }

    public static boolean setLoadingDone(SearchResultFrg frg, boolean state) {
        frg.isRequesting = state;
        return state;
    }

    public static boolean setLoadingFailed(SearchResultFrg frg, boolean state) {
        frg.isRequesting = state;
        return state;
    }

    public static void handleError(SearchResultFrg frg, ResponseData error, boolean fromCache) {
        frg.handleError(error, fromCache);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void onSearchResult(JSONObject result) {
        CommonBeanList beanList = CommonBeanParser.getInstance().parseList(result, searchSource);
        // If CctvPlaySupport filtering removed items, left this page empty and more pages exist,
        // the next page is fetched at once. For example, page 0 with every item removed moves to
        // page 1 and calls doSearch again, which isRequesting no longer blocks because the
        // callback cleared it first.
        if (CctvPlaySupport.removeCctvBeans(beanList) && beanList.isEmpty() && beanList.HasMore()) {
            ++page;
            doSearch(searchKey);
            return;
        }
        if (null != beanList && beanList.size() > 0) {
            for (CommonBean item : beanList) {
                item.mPname = "我的搜索";
                item.mPid = -10;
                item.mPPid = 4;
                // Each item gets fixed parent fields and the list's unique code before joining
                // resultList.
                item.mListUniqueCode = resultList.getUniqueCode();
                resultList.add(item);
            }
        }
        resultList.setHasMore(beanList.HasMore());

        listView.setHasMore(resultList.HasMore());
        ++page;
        // The adapter gets the whole collected list, not just this page.
        adapter.resetItems(resultList);
        setState(adapter.isEmpty() ? 4 : 2);
    }

    private CommonBean createSearchEntry() {
        CommonBean entry = new CommonBean();
        entry.mRid = -10;
        entry.mPid = 4;
        entry.mName = "我的搜索";
        entry.mFrPath = "搜索";
        return entry;
    }

    /**
     * The loading state is shown only when nothing is listed yet, so later pages keep earlier rows
     * visible. The request is skipped while another is in flight or when none could be built, but
     * searchKey is updated either way.
     */
    private void doSearch(String key) {
        searchKey = key;
        if (adapter.isEmpty()) {
            setState(STATE_LOADING);
        }
        final RequestInfo request = UrlManager.searchVideos(key, searchSource, page, pageSize);

        if (isRequesting || request == null) {
            return;
        }

        isRequesting = true;
        // Captured so each callback can check that it still belongs to the latest search.
        final int generation = searchGeneration;
        RequestFactory.newJsonRequest().asyncGet(request, new RequestListeners.CacheListener<JSONObject>() {
            @Override
            public void onCacheLoaded(JSONObject data) {
                if (generation != searchGeneration) return;
                // isRequesting is cleared before the result is handled so onSearchResult can chain
                // a follow-up doSearch.
                setLoading(SearchResultFrg.this, false);
                handleResponse(SearchResultFrg.this, data);
            }

        }, true, new RequestListeners.RemoteListener<JSONObject>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(JSONObject result) {
                if (generation != searchGeneration) return;
                setLoadingDone(SearchResultFrg.this, false);
                handleResponse(SearchResultFrg.this, result);
            }

        }, new RequestListeners.ErrorListener() {
            @Override
            public void onError(ResponseData error) {
                if (generation != searchGeneration) return;
                setLoadingFailed(SearchResultFrg.this, false);
                handleError(SearchResultFrg.this, error, true);
            }
        });

    }

    /**
     * Starts a fresh query: it stores key, then, once the view exists, scrolls to the top, empties
     * the adapter and resultList, resets page to 0, bumps the generation and clears isRequesting
     * so an older in-flight request cannot block the new one. The request itself is handed to
     * MessageManager.asyncRun rather than sent here.
     */
    public void search(String key, String from) {
        searchKey = key;
        if (null == listView) return;
        listView.setSelectionAfterHeaderView();
        adapter.clear();
        adapter.refresh();
        listView.setHasMore(false);
        resultList.clear();
        page = 0;
        searchGeneration++;
        isRequesting = false;
        searchSource = from;
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                requestSearch(SearchResultFrg.this, key);
            }
        });

    }

    @Override
    public boolean shouldRefreshOnShow() {
        return false;
    }

    @Override
    public String getTitleText() {
        return type == TYPE_DEFAULT ? bean.mName : null;
    }
}
