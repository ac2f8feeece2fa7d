package com.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one video cell (item_grid_video).
 */
public class VideoViewHolder {
    public TextView titleView;
    public ImageView imageView;
}
