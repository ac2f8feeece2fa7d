/*
 * Binds each CommonBean in the list to a row showing its 1-based number, title and formatted
 * duration. The row at the playing index swaps its number for an animated image. The index starts
 * at -1, so no row is marked until setPlayingIndex is called, and that call redraws only the old
 * and new rows. A tip view is hidden when the user is an active VIP or the item is free.
 */
package com.brarato;

import android.content.Context;
import android.view.View;

import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.user.UserManager;
import com.melnodex.opreatv.helper.TimeFormatter;

import pl.droidsonroids.gif.GifImageView;

public class PlayListAdapter extends RecyclerListAdapter<CommonBean> {
   private int currentIndex = -1;
    public PlayListAdapter(Context context) {
        super(context);
    }

    public int getPlayingIndex() {
        return currentIndex;
    }


    @Override
    public void bindView(RecyclerHolder holder, CommonBean data, int position) {
        // 设置序号（正在播放显示动画，其他显示序号）
        holder.getHelper().setText(R.id.tv_index, String.valueOf(position + 1));

        // 设置标题
        holder.getHelper().setText(R.id.tv_title, data.mName);
        // 设置时长
        holder.getHelper().setText(R.id.tv_duration, TimeFormatter.formatDuration(data.mDuration));

        // 设置播放状态
        boolean isPlaying = position == currentIndex;
        GifImageView livingAnim = (GifImageView) holder.getHelper().getView(R.id.iv_playing);
        // Visibility is set on both branches so a reused row never keeps another row's animation.
        livingAnim.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        if (isPlaying) {
            livingAnim.setImageResource(R.drawable.living);
        }

        // 显示
        boolean isActiveVip = UserManager.getInstance().isActiveVip();//需要实时判断
        boolean isShowVipTips = isActiveVip || data.free;
        // The tip is VISIBLE only for a non-VIP user on an item whose free flag is false.
        holder.getHelper().setVisibility(R.id.tv_vip_tips, isShowVipTips ? View.GONE : View.VISIBLE);
        holder.getHelper().setVisibility(R.id.tv_index, isPlaying ? View.GONE : View.VISIBLE);

    }

    public void setPlayingIndex(int index) {
        int oldIndex = currentIndex;
        currentIndex = index;

        // 刷新旧的和新的
        if (oldIndex >= 0 && oldIndex < getItemCount()) {
            notifyItemChanged(oldIndex);
        }
        if (index >= 0 && index < getItemCount()) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_listen_book;
    }
}
