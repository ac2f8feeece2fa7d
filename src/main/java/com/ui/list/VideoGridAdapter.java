/*
 * Binds CommonBean entries to a single grid-item layout in a RecyclerView: the title, an optional
 * artist, the new and recommend badges, the play count, an episode-count or duration line, and a
 * cover image. The category field picks the cover placeholder and is 3 here, which selects the
 * generic video placeholder.
 */
package com.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.ImageLoader;
import com.melnodex.opreatv.helper.TimeFormatter;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;
import com.calnodor.StringUtil;
import com.util.TypeConverter;

public class VideoGridAdapter extends RecyclerListAdapter<CommonBean> {
    private static final int VIEW_TYPE = 1;
    private int category = 3;
    private boolean showNewMark = true;

    public VideoGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void bindView(RecyclerHolder holder, CommonBean item, int pos) {
        // 专辑名
        holder.getHelper().setText(R.id.item_title, item.mName);
        // 主唱
        if (!StringUtil.isEmpty(item.mArtist)) {
            holder.getHelper().setText(R.id.tv_artist, item.mArtist);
            holder.getHelper().setVisibility(R.id.tv_artist, View.VISIBLE);
        } else {
            // INVISIBLE keeps the artist line's space in the layout, unlike the GONE used for both
            // badges.
            holder.getHelper().setVisibility(R.id.tv_artist, View.INVISIBLE);
        }
        // 新FLAG
        holder.getHelper().setVisibility(R.id.iv_new_video, item.isNew ? View.VISIBLE : View.GONE);
        // recommendTitle
        TextView tv = (TextView) holder.getHelper().getView(R.id.iv_recommend_icon);
        // The recommend badge is a TextView looked up by id on each bind, and an empty title hides
        // it.
        if(!StringUtil.isEmpty(item.recommendTitle)){
            tv.setText(item.recommendTitle);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        // 播放次数
        holder.getHelper().setText(R.id.item_subtitle, TypeConverter.formatCount(item.mPlayCount));
        // 集数或时长
        if (item.epCount > 0) {
            // Series show their episode count, so epCount 12 gives 全12集; an epCount of 0 or less
            // falls back to the formatted duration.
            holder.getHelper().setText(R.id.item_tracks, "全" + item.epCount + "集");
        } else {
            holder.getHelper().setText(R.id.item_tracks, TimeFormatter.formatDuration(item.mDuration));
        }
        // 图片
        loadImage(holder, R.id.iv_img, item.mImgUrl);
    }

    /**
     * The URL is kept in the ImageView's tag and the load is skipped when it already matches, so
     * rebinding a row with the same cover does not reload it; url must not be null, since equals
     * is called on it.
     */
    public void loadImage(RecyclerHolder holder, int viewId, String url) {
        ImageView imageView = (ImageView) holder.getHelper().getView(viewId);
        if (!url.equals((String) imageView.getTag())) {
            imageView.setTag(url);
            // Category 1 and category 2 each have their own placeholder; any other value,
            // including the default 3, uses the generic video one.
            ImageLoader.displayWithDefault(url, imageView, category == 1 ? R.mipmap.default_dance : category == 2 ? R.mipmap.default_taiji : R.mipmap.default_video_item);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every view type gets this same layout.
        return R.layout.item_grid_audio;
    }

}
