/*
 * Binds CommonBean items into a recycler grid with a single layout. Each cell shows episodesName
 * in a StrokeTextView, a label built from epCount, and a cover image loaded with a vertical
 * placeholder.
 */
package com.ui.list;

import android.content.Context;
import android.widget.ImageView;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.ui.widget.StrokeTextView;
import com.melnodex.opreatv.helper.ImageLoader;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;

public class EpisodeGridAdapter extends RecyclerListAdapter<CommonBean> {

    public EpisodeGridAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerHolder holder, CommonBean bean, int position) {

        StrokeTextView view = (StrokeTextView) holder.getHelper().getView(R.id.tv_title);
        view.setText(bean.episodesName);
        holder.getHelper().setText(R.id.tv_count, "全" + bean.epCount + "集");
        loadImage(holder, R.id.iv_img, bean.mImgUrl);
    }


    /**
     * The URL is kept as the ImageView's tag, and a matching tag skips the load, so rebinding the
     * same item does not restart it. url must be non-null because equals is called on it.
     */
    public void loadImage(RecyclerHolder holder, int id, String url) {
        ImageView view = (ImageView) holder.getHelper().getView(id);
        if (url.equals((String) view.getTag())) {
            return;
        }
        view.setTag(url);
        ImageLoader.displayWithDefault(url, view,
                R.mipmap.default_video_item_v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_grid_juji;
    }

}
