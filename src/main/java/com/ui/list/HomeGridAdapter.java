/*
 * Adapts CommonBean items into a grid that mixes ordinary video cells, ad cells and a "continue
 * playing" history cell. getItemViewType picks the kind of each item and getLayoutId maps it to a
 * layout. bindView first writes size fields into MetroGridLayoutManager.LayoutParams when the item
 * view carries them, and then fills the cell. Ad cells show their own image and name. The history
 * cell ignores its item and shows the latest history entry with its saved progress. Ordinary cells
 * show a title, a duration or episode label, and a free badge.
 */
package com.ui.list;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.helper.ImageLoader;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.opreatv.helper.TimeFormatter;
import com.owen.tvrecyclerview.widget.MetroGridLayoutManager;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;
import com.util.ListUtils;

import java.util.List;

public class HomeGridAdapter extends RecyclerListAdapter<CommonBean> {

    private final static int TYPE_NORMAL = 0x01;
    /**
     * Returned by getItemViewType and checked in getLayoutId to choose item_grid_ad or
     * item_history.
     */
    private final static int TYPE_AD = 0x2711;
    private final static int TYPE_HISTORY = 0x2712;


    private String keyword;
    /**
     * Chooses the placeholder in loadImage: 1 and 2 each select their own image, and any other
     * value, including the default 3, selects the generic one.
     */
    private int category = 3;
    /**
     * The one-argument constructor leaves this true.
     */
    private boolean showFreeBadge = true;


    public HomeGridAdapter(Context context, boolean showFreeBadge) {
        super(context);
        this.showFreeBadge = showFreeBadge;
    }

    public HomeGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // An AD resource becomes a history cell when mType equals the page key ignoring case, and
        // an ad cell otherwise. Every other item uses the base type.
        if (getItem(position).mResType == ResType.AD) {
            if ("page_user_history".equalsIgnoreCase(getItem(position).mType)) {
                return TYPE_HISTORY;
            } else {
                return TYPE_AD;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void bindView(RecyclerHolder holder, CommonBean bean, int position) {
        // Without MetroGridLayoutManager params nothing is resized, and ad and history items fall
        // through to the ordinary binding below.
        if (holder.itemView.getLayoutParams() instanceof MetroGridLayoutManager.LayoutParams) {
            MetroGridLayoutManager.LayoutParams params = (MetroGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (getItemViewType(position) == TYPE_AD) {
                params.b = 12;
                params.a = 6;
                // The params are set on the view again after the fields change, so the new values
                // take effect.
                holder.itemView.setLayoutParams(params);
                loadImage(holder, R.id.iv_img, bean.mImgUrl);
                holder.getHelper().setText(R.id.tv_title, bean.mName);
                return;
            } else if (getItemViewType(position) == TYPE_HISTORY) {
                params.b = 6;
                params.a = 5;
                holder.itemView.setLayoutParams(params);

                // The bound bean is not used here. If getHistoryPage(0, 1) returns nothing, the
                // cell keeps whatever text and image it already had.
                List<CommonBean> list = HistoryDataMgr.getInstance().getHistoryPage(0, 1);
                if (ListUtils.isEmpty(list)) {
                    return;
                }
                CommonBean cb = list.get(0);
                TextView tv = (TextView) holder.getHelper().getView(R.id.tv_time);
                // An entry without episodes shows its saved position as a duration. An entry with
                // episodes shows the saved episode index plus one, so a stored index 0 displays as
                // 1.
                if (ListUtils.isEmpty(cb.mEpisodesList)) {
                    int pos = PlayPositionStore.getSavedPosition(cb);
                    tv.setText(App.getInstance().getResources().getString(R.string.played) + TimeFormatter.formatDuration(pos));
                    holder.getHelper().setText(R.id.tv_time2, App.getInstance().getResources().getString(R.string.played) + TimeFormatter.formatDuration(pos));
                } else {
                    int episode = PlayPositionStore.getSavedEpisode(cb);
                    tv.setText(App.getInstance().getResources().getString(R.string.played) + "" + (episode + 1) + "集");
                    holder.getHelper().setText(R.id.tv_time2, App.getInstance().getResources().getString(R.string.played) + (episode + 1) + "集");
                }
                holder.getHelper().setText(R.id.tv_selected_title, "继续播放：" + cb.mName);
                loadImage(holder, R.id.iv_img, cb.mImgUrl);
                holder.getHelper().setText(R.id.tv_title, cb.mName);
                return;
            } else {
                params.b = 6;
                params.a = 5;
                holder.itemView.setLayoutParams(params);
            }
        }

        // With a keyword set, highlightKeyword writes HTML into the buffer and Html.fromHtml turns
        // it into styled text.
        if (keyword == null) {
            holder.getHelper().setText(R.id.tv_title, bean.mName);
        } else {
            StringBuffer sb = new StringBuffer("");
            sb = TimeFormatter.highlightKeyword(bean.mName, keyword, sb);
            holder.getHelper().setSpannedText(R.id.tv_title, Html.fromHtml(sb.toString()));
        }
        // The badge needs both the item's free flag and showFreeBadge.
        holder.getHelper().setVisibility(R.id.iv_free, bean.free && showFreeBadge ? View.VISIBLE : View.GONE);
        holder.getHelper().setText(R.id.tv_selected_title, bean.mName);
        // A positive epCount puts the episode label in both time views. An epCount of 0 makes both
        // show mDuration formatted.
        if (bean.epCount > 0) {
            holder.getHelper().setText(R.id.tv_time, "全" + bean.epCount + "集");
            holder.getHelper().setText(R.id.tv_time2, "全" + bean.epCount + "集");
        } else {
            holder.getHelper().setText(R.id.tv_time, TimeFormatter.formatDuration(bean.mDuration));
            holder.getHelper().setText(R.id.tv_time2, TimeFormatter.formatDuration(bean.mDuration));
        }
        loadImage(holder, R.id.iv_img, bean.mImgUrl);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void loadImage(RecyclerHolder holder, int id, String url) {
        ImageView view = (ImageView) holder.getHelper().getView(id);
        // Caching the URL in the tag avoids reloading an unchanged image. url must be non-null.
        if (url.equals((String) view.getTag())) {
            return;
        }
        view.setTag(url);
        ImageLoader.displayWithDefault(url, view,
                category == 1 ? R.mipmap.default_dance :
                        (category == 2 ? R.mipmap.default_taiji : R.mipmap.default_video_item));
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_AD) {
            return R.layout.item_grid_ad;
        } else if (viewType == TYPE_HISTORY) {
            return R.layout.item_history;
        }
        return R.layout.item_grid_video;
    }
}
