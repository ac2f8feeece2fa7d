/*
 * Loads hot search keywords page by page through the LoadableFrg request cycle and lists them;
 * tapping one hands its keyword to the listener set by the host. buildRequest uses the base page
 * and pageSize, parseResponseState appends each page and advances page, and handleError ends the
 * refresh or load-more indicator.
 */
package com.melnodex.opreatv.ui.frg.search;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.melnodex.base.utils.CustomToast;
import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.ui.frg.LoadableFrg;
import com.melnodex.ui.widget.LatestListView;
import com.melnodex.ui.widget.PullAndLoadListView;
import com.helper.ListItemHelper;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.ui.list.SearchHotkeyAdapter;
import com.download.ResponseData;
import com.calnodor.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotKeyFrg extends LoadableFrg implements View.OnClickListener{
    private PullAndLoadListView listView;
    private SearchHotkeyAdapter adapter;

    @Override
    public RequestInfo buildRequest(boolean isRefresh) {
        return UrlManager.getHotKey(page, pageSize);
    }

    @Override
    public View createContentView2(ViewGroup container) {
        View contentView = getCachedInflater().inflate(R.layout.fragment_common_listview, container, false);
        listView = (PullAndLoadListView)contentView.findViewById(R.id.content_lv);

        listView.setRefreshable(false);
        listView.setHasMore(false);
        listView.setDivider(null);
        listView.setOnItemClickListener(null);
        listView.setSelector(new ColorDrawable(0));
        adapter = new SearchHotkeyAdapter(getHostActivity(), 3);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        listView.setOnRefreshListener(new LatestListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHotKeys();
            }
        });

        adapter.setClickListener(this);

        return contentView;
    }

    @Override
    public void clearContent() {

    }

    @Override
    public void handleError(ResponseData errorResponse, boolean formCache) {
        if (listView != null) {
            CustomToast.showShort("加载失败");
            if (formCache) {
                listView.onRefreshComplete(false);
            } else {
                listView.resetLoading();
            }
        }
    }

    @Override
    public int parseResponseState(JSONObject json, boolean isRefresh) {
        listView.onRefreshComplete(true);
        JSONArray listArray;
        try {
            listArray = json.getJSONArray("list");
        } catch (JSONException e) {
            return STATE_EMPTY;
        }
        if (null == listArray || listArray.length() == 0) {
            return STATE_EMPTY;
        }
        List<CommonBean> dataList = new ArrayList<CommonBean>();
        for (int i = 0; i < listArray.length(); ++i) {
            try {
                CommonBean item = new CommonBean();
                // Each entry is read as a string keyword; an entry that can't be read is skipped.
                item.mName = listArray.getString(i);
                dataList.add(item);
            } catch (JSONException e) {
                continue;
            }
        }
        if (dataList.size() == 0) {
            return STATE_EMPTY;
        }
        // There are more pages only when "hasmore" is present and equals 1, so a value of 2 or a
        // missing key both end paging.
        boolean hasmore = json.has("hasmore") && 1 == JsonUtils.optInt(json, "hasmore", 0);
        adapter.addAll(dataList);
        listView.setHasMore(hasmore);
        // Advanced after each parsed page so the next loadMore asks for the following one.
        ++page;
        return adapter.isEmpty() ? 4 : 2;
    }

    private void refreshHotKeys() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        // The row position comes from the clicked view; a missing item, an empty keyword or an
        // unset listener makes the click do nothing.
        int position = ListItemHelper.getItemPosition(v);
        CommonBean bean = adapter.getItem(position);
        if (bean == null) {
            return;
        }
        String keyword = bean.mName;
        if (!StringUtil.isEmpty(keyword)) {
            if (hotKeyListener != null) {
                hotKeyListener.onSelected(keyword);
            }
        }
    }

    public interface OnHotKeySelectedListener {
        public void onSelected(String keyword);
    }

    private OnHotKeySelectedListener hotKeyListener = null;

    public void setHotKeyListener(OnHotKeySelectedListener listener) {
        hotKeyListener = listener;
    }

    @Override
    public boolean shouldRefreshOnShow() {
        return false;
    }
}
