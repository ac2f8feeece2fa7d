/*
 * Paged grid of audio items on a TV recycler view; choosing an item opens ListenBookActivity.
 * buildRequest asks for the current page. parseResponseState parses the JSON, appends the items to
 * beanList and the adapter, advances page and restores the selection. Scrolling to the last item
 * while more data exists triggers refresh, and scrollToTop keeps calling w1(0) until the first
 * item is visible. Login and logout events trigger loadMore through an EventBus subscription that
 * lasts from createContentView2 to onDestroyView.
 */
package com.melnodex.opreatv.ui.frg;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import android.support.annotation.NonNull;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.ui.listen.ListenBookActivity;
import com.eventbus.BaseEvent;
import com.eventbus.EventBusHelper;
import com.account.LoginEvent;
import com.account.LoginEvent2;
import com.account.LogoutEvent;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.b;
import com.viewutil.ClickDebouncer;
import com.viewutil.ViewFinder;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.ui.list.VideoGridAdapter;
import com.norbevik.CommonBeanParser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BookListFrg extends LoadableFrg implements AdapterView.OnItemClickListener
{
    /**
     * Stores bean under "common_bean"; parseArguments reads it back into bean2.
     */
    public static BookListFrg newInstance(CommonBean bean)
    {
        BookListFrg frg = new BookListFrg();
        Bundle arg = new Bundle();
        arg.putParcelable("common_bean", bean);
        frg.setArguments(arg);
        return frg;
    }

    private TvRecyclerView recyclerView;
    private VideoGridAdapter adapter;
    /**
     * Only gates buildRequest: when it is null no request is built. Its mRid is used by the
     * fallback request.
     */
    private CommonBean bean2 = null;;
    /**
     * Set by scrollToTop and cleared by the scroll listener once the first visible position is 0.
     */
    private boolean scrollToTopPending = false;
    private boolean firstLoad = true;
    private boolean emptyRetryRequested = false;


    public void restoreFocus() {
        if (recyclerView != null) {
            recyclerView.requestFocus();
            recyclerView.setSelection(savedPosition);
        }
    }

    private void setupListeners() {
        recyclerView.setOnItemListener(new b() {
            @Override
            public void a(TvRecyclerView parent, View itemView, int position) {
                super.a(parent, itemView, position);
                ViewAnimations.settle(itemView);
                // Outside a pending scroll-to-top, and when d2() is false, the item refreshes at
                // once; otherwise the notification is posted to run later.
                if (!scrollToTopPending && !recyclerView.d2()) {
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
                // The position handed to this callback becomes savedPosition, which restoreFocus,
                // restoreScrollPosition and later page loads select again.
                savedPosition = position;
                adapter.notifyItemChanged(position);
            }

            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {
                CommonBean bean = adapter.getItem(position);
                // This path and onItemClick use the same "playAudio" key and 500, so both are
                // gated together.
                if (ClickDebouncer.canClick("playAudio", 500)) {
                    Analytics.Ins_Analytics.sendEvent("event_play_audio_info", bean.mName);
                    ListenBookActivity.launch(getHostActivity(), bean);
                }
            }

        });

        recyclerView.l(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastIdx = BookListFrg.this.recyclerView.getLastVisiblePosition();
                int itemCount = adapter.getItemCount();
                // Runs on every scroll state change. For example, with 20 items and last visible
                // position 19, another page is requested whenever beanList reports more.
                if (lastIdx >= itemCount - 1 && beanList.HasMore()) {
                    refresh();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToTopPending) {
                    // While not yet at the top, w1(0) is called again. Once position 0 is first,
                    // the pending flag and focus are cleared.
                    if (BookListFrg.this.recyclerView.getFirstVisiblePosition() != 0) {
                        BookListFrg.this.recyclerView.w1(0);
                    } else {
                        BookListFrg.this.recyclerView.w1(0);
                        scrollToTopPending = false;
                        BookListFrg.this.recyclerView.clearFocus();
                    }
                }
            }

        });
    }

    public void restoreScrollPosition() {
        recyclerView.setSelection(savedPosition);
    }

    public void scrollToTop() {
        scrollToTopPending = true;
        recyclerView.w1(0);
    }

    public boolean isNearTopFocused() {
        boolean recycleHasFocus = recyclerView.hasFocus();
        if (!recycleHasFocus) {
            return false;
        }
        // Positions 0 and 1 count as near the top, and only while the list has focus.
        if (recyclerView.getSelectedPosition() < 2) {
            return true;
        }
        return false;
    }

    public boolean isRecyclerFocused() {
        boolean recycleHasFocus = recyclerView.hasFocus();
        if (recycleHasFocus) {
            return true;
        }
        return false;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        bean2 = arguments.getParcelable("common_bean");
    }

    @Override
    public RequestInfo buildRequest(boolean refresh) {
        if (bean2 == null) {
            return null;
        }

        // The request depends only on page and pageSize.
        return UrlManager.getHotBooks(page, pageSize);
    }

    private CommonBeanList beanList = new CommonBeanList();
    @Override
    public void loadData() {
        super.loadData();

        // Each call wires the listeners and creates a fresh adapter. recyclerView must already
        // exist, which createContentView2 sets up.
        setupListeners();
        adapter = new VideoGridAdapter(getContext());
        recyclerView.setAdapter(adapter);

        recyclerView.setSelectedItemAtCentered(true);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public View createContentView2(ViewGroup viewGroup) {
        View rootView = getCachedInflater().inflate(R.layout.frg_book_list, viewGroup, false);
        ViewFinder finder = new ViewFinder(rootView);
        recyclerView = (TvRecyclerView) finder.find(R.id.list);

        // Unregistered in onDestroyView, so events arrive only while the view exists.
        EventBusHelper.register(this);
        return rootView;
    }

    private int savedPosition;

    @Override
    public int parseResponseState(JSONObject json, boolean isFmCache) {
        if (json == null) {
            return STATE_FAILED;
        }

        if (recyclerView == null) {
            return STATE_FAILED;
        }

        CommonBeanList tmpList = CommonBeanParser.getInstance().parseList(json, "");
        // On page 0, a null result or one with fewer than 10 items triggers a single fallback
        // request to getCollLabelList and returns STATE_LOADING without appending. For example, 4
        // items on the first load are dropped and the fallback is fetched. emptyRetryRequested
        // limits this to once per view.
        if (tmpList == null || tmpList.size() < 10) {
            if (page == 0 && !emptyRetryRequested) {
                emptyRetryRequested = true;
                requestData(UrlManager.getCollLabelList(bean2.mRid, "默认", page, pageSize), true);
                return STATE_LOADING;
            }
        }
        beanList.appendList(tmpList);

        if (beanList.size() == 0) {
            return STATE_EMPTY;
        }

        if (beanList.HasMore()) {
            recyclerView.U1();
            recyclerView.setHasMoreData(true);
        }

        // page advances only after a non-empty parse, so the next buildRequest fetches the
        // following page.
        ++page;
        if (adapter == null) {
            adapter = new VideoGridAdapter(getHostActivity());
        }
        adapter.appendItems(tmpList);

        // isFirstOpen is static: the first content after launch selects item 0 after 100 ms and
        // clears the flag for every instance. Pages after the first reselect savedPosition
        // instead.
        if (MainActivity.isFirstOpen) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setSelection(0);
                }
            }, 100);
            MainActivity.isFirstOpen = false;
        } else if (page > 1) {
            recyclerView.setSelection(savedPosition);
        }

        return STATE_CONTENT;
    }

    @Override
    public void clearContent() {
        beanList.clear();
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        // Reset so the page-0 fallback can run again when the view is recreated.
        emptyRetryRequested = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonBean bean = adapter.getItem(position);
        if (ClickDebouncer.canClick("playAudio", 500)) {
            Analytics.Ins_Analytics.sendEvent("event_play_audio_info", bean.mName);
            ListenBookActivity.launch(getHostActivity(), bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Any of the three account events reloads through loadMore; every other event is ignored.
        if (event instanceof LogoutEvent || event instanceof LoginEvent || event instanceof LoginEvent2) {
            loadMore();
        }
    }
}
