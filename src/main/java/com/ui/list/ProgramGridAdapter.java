/*
 * Binds CommonBean items into a recycler grid that shows mPname as the title and a cover image
 * loaded with a vertical placeholder.
 */
package com.ui.list;

import android.content.Context;
import android.widget.ImageView;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.ImageLoader;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;

public class ProgramGridAdapter extends RecyclerListAdapter<CommonBean> {

    public ProgramGridAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerHolder holder, CommonBean bean, int position) {
        holder.getHelper().setText(R.id.tv_title, bean.mPname);
        loadImage(holder, R.id.iv_img, bean.mImgUrl);
    }

    public void loadImage(RecyclerHolder holder, int id, String url) {
        ImageView view = (ImageView) holder.getHelper().getView(id);
        // The URL is cached in the ImageView's tag, and an unchanged URL skips the load. url must
        // be non-null because equals is called on it.
        if (url.equals((String) view.getTag())) {
            return;
        }
        view.setTag(url);
        ImageLoader.displayWithDefault(url, view,
                R.mipmap.default_video_item_v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_grid_rep;
    }
}
