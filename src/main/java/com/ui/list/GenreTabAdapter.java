/*
 * Shows each CommonBean as a tab labelled with mName.
 */
package com.ui.list;

import android.content.Context;
import android.widget.TextView;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;

public class GenreTabAdapter extends RecyclerListAdapter<CommonBean> {


    public GenreTabAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerHolder holder, CommonBean model, int position) {
        TextView txt = (TextView) holder.getHelper().getView(R.id.tv_drama_genre_name);
        txt.setText(model.mName);
        // Both cases set a background, so a recycled tab never keeps the previous item's
        // background. mIsFavorite picks between the two drawables.
        txt.setBackgroundResource( model.mIsFavorite? R.drawable.shape_rect_red_small_radius : R.drawable.shape_rect_radius_gray_small_radius);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_select_tab;
    }
}
