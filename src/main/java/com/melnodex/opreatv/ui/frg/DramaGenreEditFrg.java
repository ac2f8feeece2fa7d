/*
 * Shows drama genres in a TV list and lets the user pick up to three of them as favorites, which
 * are stored in preferences as a rid string. loadData builds the adapter and fills it from
 * getSortedGenres. That method reads genre beans through loadGenres, from the server config value
 * or else a bundled asset, moves the saved favorites to the front and fills the favorites list.
 * Each pick in the item listener toggles a bean's mIsFavorite, updates favorites and saves at
 * once. When the view is destroyed after any accepted change, an analytics event is sent and a
 * GenreChangedEvent is posted, and the event bus registration made in createContentView2 is
 * released.
 */
package com.melnodex.opreatv.ui.frg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.utils.ServerConfig;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.eventbus.BaseEvent;
import com.eventbus.EventBusHelper;
import com.event.GenreChangedEvent;
import com.melnodex.opreatv.helper.PrefsHelper;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.ui.list.GenreTabAdapter;
import com.norbevik.CommonBeanParser;
import com.calnodor.StringUtil;
import com.util.ListUtils;
import com.viewutil.ViewFinder;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.b;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class DramaGenreEditFrg extends LoadableFrg {
    private TvRecyclerView recyclerView;
    private GenreTabAdapter adapter;

    /**
     * Holds the picked beans in pick order, and that order becomes the order of the saved string;
     * it is seeded by getSortedGenres and then edited by the click handler.
     */
    private CommonBeanList favorites = new CommonBeanList();
    /**
     * Set on every accepted toggle and read in onDestroyView; a rejected fourth pick leaves it
     * unchanged.
     */
    private boolean favoritesChanged = false;

    public DramaGenreEditFrg() {
    }

    public static DramaGenreEditFrg newInstance() {
        DramaGenreEditFrg frg = new DramaGenreEditFrg();
        Bundle bundle = new Bundle();
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Each rid is followed by "|", so rids 7 and 3 give "7|3|". The split in getSortedGenres drops
     * the trailing empty piece. An empty list writes "", so un-picking the last genre is saved too.
     */
    private void saveFavorites() {
        if (ListUtils.isEmpty(favorites)) {
            PrefsHelper.putString("key_favorite_drama_genre", "");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (CommonBean bean : favorites) {
            sb.append(bean.mRid).append("|");
        }
        PrefsHelper.putString("key_favorite_drama_genre", sb.toString());
    }

    private void setupItemListener() {
        // Each of the three overrides redraws its row through post so the adapter re-binds that
        // position; the first two also run a settle or pop-in animation on the row view.
        recyclerView.setOnItemListener(new b() {
            @Override
            public void a(TvRecyclerView tvRecyclerView, View itemView, int position) {
                super.a(tvRecyclerView, itemView, position);
                ViewAnimations.settle(itemView);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新选中状态
                        adapter.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void b(TvRecyclerView tvRecyclerView, View itemView, int position) {
                ViewAnimations.popIn(itemView);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新选中状态
                        adapter.notifyItemChanged(position);
                    }
                });
            }
            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {
                CommonBean item = adapter.getItem(position);
                // A null item ends the handler with no change to favorites, the flag or
                // preferences.
                if (item == null) {
                    return;
                }
                if (item.mIsFavorite) { // 取消选中
                    favorites.remove(item);
                } else { // 选中, 判断数量
                    // With three already picked, a fourth pick shows a toast and returns before
                    // the flag, the toggle and the save, so that row stays unpicked.
                    if (favorites.size() == 3) {
                        CustomToast.showCenter("最多只能选择三个剧种哦~");
                        return;
                    }
                    favorites.add(item);
                }
                favoritesChanged = true;
                // The flip comes after the list change, so the branch above tested the old state.
                item.mIsFavorite = !item.mIsFavorite;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新选中状态
                        adapter.notifyItemChanged(position);
                    }
                });
                // Saves on every toggle rather than on exit, so the stored choice is current
                // however the screen is left.
                saveFavorites();
            }
        });
    }

    @Override
    public void loadData() {
        // Loading and content are set in the same call because the genres come from config or an
        // asset; no request is made, so buildRequest and requestData are not used here.
        setState(STATE_LOADING);
        setupItemListener();
        adapter = new GenreTabAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setSelectedItemAtCentered(true);
        adapter.setItems(getSortedGenres());
        // Focus starts on the first row, which is the first saved favorite when any exist.
        recyclerView.setSelection(0);

        setState(STATE_CONTENT);
        recyclerView.setFocusable(true);
        recyclerView.requestFocus();
    }

    @Override
    public View createContentView2(ViewGroup parent) {
        View row = getCachedInflater().inflate(R.layout.frg_edit_drama_genre, parent, false);
        ViewFinder finder = new ViewFinder(row);
        recyclerView = (TvRecyclerView) finder.find(R.id.rv_list);
        // Paired with the unregister in onDestroyView, so each created view registers once and
        // unregisters once.
        EventBusHelper.register(this);
        return row;
    }

    @Override
    public void clearContent() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fires only if a toggle was accepted during this view's life; merely opening and closing
        // the page sends nothing.
        if (favoritesChanged) {
            Analytics.Ins_Analytics.sendEvent("REAL_EDIT_DRAMA_GENRE");
            EventBusHelper.post(new GenreChangedEvent());
        }
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }

    public CommonBeanList getSortedGenres() {
        CommonBeanList sorted = new CommonBeanList();
        CommonBeanList beans = loadGenres();
        List<String> favoriteIds = new ArrayList<>();
        // Example: "7|3|" splits into "7" and "3", so rid 7 is looked up first, then rid 3.
        String idStr = PrefsHelper.getStringOrDefault("key_favorite_drama_genre", "");
        if (!StringUtil.isEmpty(idStr)) {
            String[] rids = idStr.split("\\|");
            for (String rid : rids) {
                favoriteIds.add(rid);
            }
        }
        // With no saved favorites the loaded list is returned as is and favorites stays empty.
        if (ListUtils.isEmpty(favoriteIds)) {
            sorted = beans;
        } else {
            // Example: genres with rids 1, 3 and 7 and the saved "7|3|" give the order 7, 3, 1,
            // with 7 and 3 marked as favorites; a saved rid with no matching genre is skipped.
            List<CommonBean> favoriteList = new ArrayList<>();
            for (String rid : favoriteIds) {
                for (int i = 0; i < beans.size(); ++i) {
                    CommonBean bean = beans.get(i);
                    if (rid.equals(bean.mRid + "")) {
                        bean.mIsFavorite = true;
                        favoriteList.add(bean);
                        // The bean is removed while the index loop runs, and the break right after
                        // stops that loop from going on over the shifted list.
                        beans.remove(bean);
                        break;
                    }
                }
            }
            // 将选中的放到最前面
            favorites.addAll(favoriteList);
            sorted.addAll(favoriteList);
            sorted.addAll(beans);
        }
        return sorted;
    }

    public CommonBeanList loadGenres() {
        // A non-empty server config value takes priority; the opera.json asset is read only when
        // it is empty.
        String tabs = (String) ServerConfig.getInstance().getValue("top_tab_opera");
        if (StringUtil.isEmpty(tabs)) { // load local data
            try (InputStream inputStream = getHostActivity().getResources().getAssets().open("opera.json")) {
                // available() is taken as the whole asset size and a single read fills the buffer;
                // the bytes are decoded with the platform default charset.
                int size = inputStream.available();
                byte[] bytes = new byte[size];
                inputStream.read(bytes);
                tabs = new String(bytes, 0, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If the text cannot be parsed as a JSON array, items stays null and an empty list is
        // returned, so the page shows no genres.
        ArrayList<CommonBean> items = null;
        try {
            JSONArray array = new JSONArray(tabs);
            items = CommonBeanParser.getInstance().parseList(array, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonBeanList beans = new CommonBeanList();
        if (!ListUtils.isEmpty(items)) {
            for (CommonBean bean : items) {
                // Only entries of type page_drama_genre are kept; other tabs in the same array are
                // dropped.
                if ("page_drama_genre".equals(bean.mType)) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

}
