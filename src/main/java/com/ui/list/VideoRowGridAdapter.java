/*
 * Fills a ColumnGridAdapter grid with video cells, each showing a title and a cover image. The
 * column count is given by the caller.
 */
package com.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.ImageLoader;
import com.viewholder.VideoViewHolder;

public class VideoRowGridAdapter extends ColumnGridAdapter<VideoViewHolder> {

    public VideoRowGridAdapter(Context context, int columnCount) {
        super(context, columnCount);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_grid_video;
    }

    @Override
    public VideoViewHolder createHolder(View convertView) {
        VideoViewHolder holder = new VideoViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
        // The holder briefly sits in the cell's tag. ColumnGridAdapter.getView then overwrites
        // that tag with the item index, and the holder lives on in RowHolder.
        convertView.setTag(holder);
        return (VideoViewHolder) convertView.getTag();
    }

    @Override
    public void bindHolder(VideoViewHolder holder, int position) {
        CommonBean item = getItem(position);
        // A null item or holder leaves the cell showing whatever it had.
        if (item == null || holder == null)
            return;

        holder.titleView.setText(item.mName);
        // The image's own tag remembers the loaded URL. A null tag or a different URL triggers a
        // load, while the same URL skips it.
        if (!(holder.imageView.getTag() != null && holder.imageView.getTag().toString().equals(item.mImgUrl))) {
            holder.imageView.setTag(item.mImgUrl);
            ImageLoader.displayWithDefault(item.mImgUrl, holder.imageView, R.mipmap.default_video_item);
        }
    }


}
