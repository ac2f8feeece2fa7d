/*
 * Base fragment that wraps a subclass's content in a layout holding loading, failed, empty and
 * content layers, and shows only the layer that matches the current state. createContentView
 * inflates this shell and lets subclasses replace any default layer. It then calls loadIfReady,
 * which starts loadData once the view exists and the readiness hooks allow it. The default
 * loadData and refresh build a RequestInfo and call requestData, and loadMore asks for the next
 * page; cached and remote JSON both go through parseResponseState, and its result is passed to
 * setState. isRequesting keeps a second request from starting, and onDestroyView resets the load
 * flags so a recreated view loads again.
 */
package com.melnodex.opreatv.ui.frg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.network.RequestListeners;
import com.download.ResponseData;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.ui.list.ClickableListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 拥有多种显示状态(加载, 加载成功, 加载失败, 没有数据)的fragment
 */
public abstract class LoadableFrg extends BaseTitleFrg {
    public static final String CONTENT_VIEW_ID_KEY = "content_view_id";

    /*
     * 页面状态
     */
    public static final int STATE_INIT = 0;
    /**
     * The states are consecutive ints from 0 to 4; setState makes visible the one layer that
     * matches, and for STATE_INIT every layer is hidden.
     */
    public static final int STATE_LOADING = STATE_INIT + 1;
    public static final int STATE_CONTENT = STATE_LOADING + 1;
    public static final int STATE_FAILED = STATE_CONTENT + 1;
    public static final int STATE_EMPTY = STATE_FAILED + 1;

    /**
     * 页面主布局, 里面包含loading, fail, empty, content四个布局
     */
    private RelativeLayout mainLayout = null;
    /**
     * 内容视图
     */
    private View contentView = null;
    /**
     * 加载失败视图
     */
    private View failedView = null;
    /**
     * 加载中视图
     */
    private View loadingView = null;
    /**
     * 无数据视图
     */
    private View emptyView = null;
    /**
     * 无数据时的显示文本
     */
    private TextView emptyText;
    /**
     * 无数据时的图标
     */
    private ImageView emptyIcon;

    /**
     * 内容是否已经加载过
     */
    private boolean hasLoaded = false;

    /**
     * loadStarted lets loadIfReady call loadData only once per view; isRequesting blocks
     * requestData and loadMore until the running request reports a cache hit, a result or an
     * error.
     */
    public boolean loadStarted = false;
    public boolean isRequesting = false;
    /**
     * 页面状态
     */
    public int state = STATE_LOADING;
    /**
     * Both are read by loadIfReady; userVisible is set only through setUserVisibleHint and cleared
     * in onDestroyView.
     */
    private boolean viewCreated = false;
    private boolean userVisible = false;

    /**
     * resetState puts page back to 0; this class never advances it, so any paging is left to
     * buildRequest in subclasses.
     */
    public int page = 0;
    public int pageSize = 30;

    /**
     * 获取url对应的数据显示类型
     *
     * @return
     */
    public String getPageName() {
        return "";
    };

    /**
     * 构建请求Url
     *
     * @param next 是否需要下一页的数据
     * @return
     */
    public RequestInfo buildRequest(boolean next) {
        return null;
    }

    /**
     * 清除数据
     */
    public abstract void clearContent();

    /**
     * 创建正常显示的内容视图
     *
     * @param parent
     * @return
     */
    public abstract View createContentView2(ViewGroup parent);

    /**
     * 创建显示加载中的视图
     *
     * @param parent
     * @return
     */
    public View createLoadingView(ViewGroup parent) {
        return null;
    }

    /**
     * 创建显示加载失败的视图
     *
     * @param parent
     * @return
     */
    public View createFailedView(ViewGroup parent) {
        return null;
    }

    /**
     * 创建空布局, 需要子类实现
     *
     * @param parent 父容器
     * @return
     */
    public View createEmptyView(ViewGroup parent) {
        return null;
    }

    /**
     * 获取空布局重试按钮点击事件
     *
     * @return
     */
    public View.OnClickListener getReloadListener() {
        return null;
    }

    /**
     * 空布局描述
     *
     * @return
     */
    public String getEmptyText() {
        return "暂无相关数据";
    }

    /**
     * 空布局图标
     *
     * @return
     */
    public int getEmptyIconRes() {
        return 0;
    }

    /*
     * 构建布局
     */
    @Override
    public final View createContentView(ViewGroup parent) {
        // The order below matters: state is set to init so each add method starts its layer
        // hidden, resetState runs clearContent after the subclass content exists, and viewCreated
        // must be true before loadIfReady can start loading.
        View view = getCachedInflater().inflate(R.layout.loadable_fragment, parent, false);
        failedView = view.findViewById(R.id.load_failed_layout);
        loadingView = view.findViewById(R.id.loading_layout);
        emptyView = view.findViewById(R.id.empty_data_layout);
        mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);

        emptyText = (TextView)view.findViewById(R.id.empty_tv);
        // The text comes from getEmptyText once, at creation; showNoSearchResult can overwrite it
        // later.
        emptyText.setText(getEmptyText());
        emptyIcon = (ImageView) view.findViewById(R.id.empty_indicacte_iv);
        int iconRes = getEmptyIconRes();
        // An icon id of 0 keeps the image from the layout, and the null check covers a layout
        // without that view.
        if(iconRes != 0 && emptyIcon != null){
            emptyIcon.setImageResource(iconRes);
        }

        TextView reloadBtn = (TextView) view.findViewById(R.id.btn_reload);
        if(reloadBtn != null){
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        }
        setState(STATE_INIT);
        addContentView();
        addFailedView();
        addLoadingView();
        addEmptyView();
        resetState();
        viewCreated = true;
        loadIfReady();
        return mainLayout;
    }

    /**
     * 强制加载数据，用于重新加载
     */
    public void refresh() {
        // refresh passes false for showLoading, so content already on screen is not swapped for
        // the loading layer; it still does nothing while a request runs or when buildRequest
        // returns null.
        RequestInfo info = buildRequest(false);
        requestData(info, false);
    }

    public void resetState() {
        page = 0;
        hasLoaded = false;
        clearContent();
    }

    public int getState() {
        return state;
    }

    /**
     * 添加内容布局
     */
    private void addContentView() {
        contentView = createContentView2(mainLayout);
        mainLayout.addView(contentView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // On first creation the state here is STATE_INIT, so the content starts hidden.
        if (state == STATE_CONTENT) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加空布局
     */
    private void addEmptyView() {
        // A non-null view from the subclass replaces the default layer in the same parent and
        // becomes the one setState toggles; null keeps the inflated default.
        View view = createEmptyView(mainLayout);
        if (view != null) {
            mainLayout.removeView(emptyView);
            mainLayout.addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            emptyView = view;
        }

        if (state == STATE_EMPTY) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加加载失败布局
     */
    private void addFailedView() {
        View view = createFailedView(mainLayout);
        if (view != null) {
            mainLayout.removeView(failedView);
            mainLayout.addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            failedView = view;
        }
        if (state == STATE_FAILED) {
            failedView.setVisibility(View.VISIBLE);
        } else {
            failedView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加加载中布局
     */
    private void addLoadingView() {
        View view = createLoadingView(mainLayout);
        if (view != null) {
            mainLayout.removeView(loadingView);
            mainLayout.addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            loadingView = view;
        }
        if (state == STATE_LOADING) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载数据, 点击空布局的重试按钮的回调
     */
    public void reload() {
        // Does not reset page or hasLoaded, so the loading layer shows again only if nothing had
        // loaded yet.
        clearContent();
        loadData();
    }

    /**
     * 需要子类重写
     */
    public void loadData() {
        RequestInfo info = buildRequest(false);
        requestData(info, true);
    };

    public void loadMore() {
        RequestInfo info = buildRequest(true);
        // A null request from buildRequest(true) ends the call with no network work.
        if (isRequesting || info == null) {
            return;
        }
        isRequesting = true;
        // No cache listener is given and onStart does nothing, so loading more never hides the
        // current content.
        RequestFactory.newJsonRequest().asyncGet(info, null, false, new RequestListeners.RemoteListener<JSONObject>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(JSONObject result) {
                isRequesting = false;
                applyResponse(result, true);
            }
        }, new RequestListeners.ErrorListener() {
            @Override
            public void onError(ResponseData responseData) {
                isRequesting = false;
                handleError(responseData, true);
            }
        });
    }

    /**
     * Example: a subclass that returns STATE_CONTENT sets hasLoaded, so a later failure in
     * requestData leaves the content visible instead of switching to the failed layer.
     */
    private void applyResponse(JSONObject json, boolean addToEnd) {
        int currentState = parseResponseState(json, addToEnd);
        if (currentState == STATE_CONTENT) {
            hasLoaded = true;
        }
        setState(currentState);
    }

    /**
     * 请求服务器数据
     *
     * @param info        请求地址信息
     * @param showLoading 需要显示正在加载的状态
     */
    public void requestData(RequestInfo info, final boolean showLoading) {
        if (isRequesting || info == null) {
            return;
        }
        isRequesting = true;
        // The cached JSON is applied as well as the remote one, each replacing the content rather
        // than appending; the cache callback also clears isRequesting.
        RequestFactory.newJsonRequest().asyncGet(info, new RequestListeners.CacheListener<JSONObject>() {
            @Override
            public void onCacheLoaded(JSONObject result) {
                isRequesting = false;
                applyResponse(result, false);
            }
        }, true, new RequestListeners.RemoteListener<JSONObject>() {

            @Override
            public void onStart() {
                // The loading layer shows only for a first load that asked for it; after content
                // has loaded, the old content stays during the fetch.
                if (showLoading && !hasLoaded) {
                    setState(STATE_LOADING);
                }
            }

            @Override
            public void onResult(JSONObject json) {
                isRequesting = false;
                applyResponse(json, false);
            }
        }, new RequestListeners.ErrorListener() {
            @Override
            public void onError(ResponseData responseData) {
                isRequesting = false;
                // An error after a successful load keeps the content on screen, and handleError
                // still runs in both cases.
                if (!hasLoaded) {
                    setState(STATE_FAILED);
                }
                handleError(responseData, false);
            }
        });
    }

    /**
     * 根据解析结果判断加载状态, 需要子类重写
     * @param json
     * @param addToEnd
     * @return
     */
    public int parseResponseState(JSONObject json, boolean addToEnd) {
        // This default returns STATE_LOADING, so a subclass that does not override it keeps the
        // loading layer after any response.
        return STATE_LOADING;
    }

    /**
     * 主要用于显示错误信息, 需要子类重写
     * @param responseData
     * @param isLoadMore
     */
    public void handleError(ResponseData responseData, boolean isLoadMore) {

    }

    public boolean isReadyToLoad() {
        return true;
    }

    public boolean shouldRefreshOnShow() {
        return false;
    }

    private void loadIfReady() {
        // With the defaults (ready, no refresh on show) the page loads as soon as the view exists.
        // If both methods return true, loading waits until setUserVisibleHint reports the page
        // visible. A page that is not ready does not load.
        boolean shouldLoad = shouldRefreshOnShow();
        if (viewCreated && isReadyToLoad() && (!shouldLoad || userVisible) && !loadStarted) {
            loadStarted = true;
            loadData();
        }
    }

    /**
     * A null list gives STATE_FAILED and an empty list gives STATE_EMPTY, both without touching
     * the adapter; any other list replaces the adapter's items and gives STATE_CONTENT. Example: 0
     * items returns STATE_EMPTY.
     */
    public final <T> int applyListState(ClickableListAdapter<T> adapter, List<T> items) {
        if (items == null) {
            return STATE_FAILED;
        }
        if (items.size() == 0) {
            return STATE_EMPTY;
        } else {
            adapter.resetItems(items);
            return STATE_CONTENT;
        }
    }

    /**
     * 显示"没有搜索结果"
     */
    public void showNoSearchResult() {
        emptyText.setText("没有搜索结果");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the next createContentView load again through loadIfReady;
        // isRequesting is not cleared here, so a request still in flight blocks the next one until
        // it returns.
        viewCreated = false;
        userVisible = false;
        hasLoaded = false;
        loadStarted = false;
    }

    /**
     * Layers that do not exist yet are skipped, so calling this early only updates the field.
     */
    public void setState(int state) {
        this.state = state;
        if (loadingView != null) {
            loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        }

        if (contentView != null) {
            contentView.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        }

        if (failedView != null) {
            failedView.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a visible hint from a ready page sets userVisible; a hidden hint does not clear it,
        // so the flag stays true until onDestroyView.
        if (isVisibleToUser && isReadyToLoad()) {// 可见时尝试加载数据
            userVisible = true;
            loadIfReady();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
