/*
 * Binds CommonBean items into the video grid layout. Each cell shows the name in both title views
 * and a "played" line taken from PlayPositionStore. It also shows a free badge, a duration or
 * episode-count label, and a cover image. Whether mEpisodesList is empty decides both the progress
 * text and the label.
 */
package com.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.ImageLoader;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.opreatv.helper.TimeFormatter;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;
import com.util.ListUtils;

public class VideoGridAdapter2 extends RecyclerListAdapter<CommonBean> {

    public VideoGridAdapter2(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerHolder holder, CommonBean bean, int position) {
        holder.getHelper().setText(R.id.tv_title, bean.mName);
        holder.getHelper().setText(R.id.tv_selected_title, bean.mName);
        TextView historyTime = (TextView) holder.getHelper().getView(R.id.tv_time2);
        // Single videos show their saved playback position. Items with episodes show the saved
        // episode index plus one, so index 2 displays as 3.
        if (ListUtils.isEmpty(bean.mEpisodesList)) {
            int pos = PlayPositionStore.getSavedPosition(bean);
            historyTime.setText(App.getInstance().getResources().getString(R.string.played) + TimeFormatter.formatDuration(pos));
        } else {
            int episode = PlayPositionStore.getSavedEpisode(bean);
            historyTime.setText(App.getInstance().getResources().getString(R.string.played) + "" + (episode + 1) + "集");
        }

        // Unlike HomeGridAdapter, no extra flag hides the badge; only bean.free decides.
        holder.getHelper().setVisibility(R.id.iv_free, bean.free ? View.VISIBLE : View.GONE);
        // The count comes from the episode list's size, not epCount. For example, a list of 12
        // entries produces a label containing 12.
        if (ListUtils.isEmpty(bean.mEpisodesList)) {
            holder.getHelper().setText(R.id.tv_time, TimeFormatter.formatDuration(bean.mDuration));
        } else {
            holder.getHelper().setText(R.id.tv_time, "全" + bean.mEpisodesList.size() + "集");
        }
        loadImage(holder, R.id.iv_img, bean);

    }

    public void loadImage(RecyclerHolder holder, int id, CommonBean bean) {
        ImageView view = (ImageView) holder.getHelper().getView(id);
        String tag = (String) view.getTag();
        // tag may be null on a fresh view, and equals then returns false, so the image loads.
        // bean.mImgUrl itself must be non-null.
        if (bean.mImgUrl.equals(tag)) {
            return;
        }
        view.setTag(bean.mImgUrl);
        ImageLoader.displayWithDefault(bean.mImgUrl, view,
                R.mipmap.default_video_item);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_grid_video;
    }
}
