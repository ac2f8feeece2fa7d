/*
 * Lists episodes and marks the one the activity player is playing by comparing mRid. Full binds go
 * through bindView. A PAYLOAD_SELECT or PAYLOAD_UNSELECT update only moves focus to or from fl_pic
 * and swaps which title view is visible, leaving the image and text alone. Every other payload
 * list, including an empty one, falls back to the base handling.
 */
package com.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.ImageLoader;
import com.melnodex.player2.PlayerFactory;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;

import java.util.List;

public class PlayDetailEpisodeAdapter extends RecyclerListAdapter<CommonBean> {

    /**
     * Matched with equals in onBindViewHolder, which looks only at the first payload.
     */
    public final static String PAYLOAD_SELECT = "payload_select";
    public final static String PAYLOAD_UNSELECT = "payload_unselect";
    /**
     * Fixed at construction. It decides whether the playing bean itself or the player's parent
     * bean is compared.
     */
    private final boolean highlightCurrent;


    public PlayDetailEpisodeAdapter(Context context, List<CommonBean> items, boolean highlightCurrent) {
        super(context, items);
        this.highlightCurrent = highlightCurrent;
    }

    @Override
    public void bindView(RecyclerHolder holder, CommonBean bean, int position) {
        CommonBean playingItem = PlayerFactory.getActivityPlayer().getCurBean2();
        TextView ivPlaying = (TextView) holder.getHelper().getView(R.id.iv_playing);
        TextView tvTitle = (TextView) holder.getHelper().getView(R.id.tv_title);
        TextView tvSelectedTitle = (TextView) holder.getHelper().getView(R.id.tv_selected_title);

        // With nothing playing, the indicator is hidden and tvTitle is shown as not current.
        if (playingItem == null) {
            ivPlaying.setVisibility(View.GONE);
            tvTitle.setEnabled(false);
        } else {
            // For example, with highlightCurrent false and a playing item whose videoId is 5, the
            // row whose mRid equals the parent bean's mRid is marked instead.
            if (!highlightCurrent && playingItem.videoId > 0) {
                playingItem = PlayerFactory.getActivityPlayer().getParentBean();
            }
            // The indicator and the enabled state are set on every bind, so a recycled row loses
            // an old mark.
            ivPlaying.setVisibility(playingItem.mRid == bean.mRid ? View.VISIBLE : View.GONE);
            tvTitle.setEnabled(playingItem.mRid == bean.mRid);
        }
        ImageLoader.display(bean.mImgUrl, (ImageView) holder.getHelper().getView(R.id.iv_img));

        tvTitle.setText(bean.mName);
        tvSelectedTitle.setText(bean.mName);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOAD_SELECT)) {

            // Selecting gives focus to the picture frame and shows tv_selected_title in place of
            // tv_title. INVISIBLE keeps tv_title's space reserved.
            holder.getHelper().getView(R.id.fl_pic).requestFocus();

            TextView tvTitle = (TextView) holder.getHelper().getView(R.id.tv_title);
            TextView tvSelectedTitle = (TextView) holder.getHelper().getView(R.id.tv_selected_title);

            tvTitle.setVisibility(View.INVISIBLE);
            tvSelectedTitle.setVisibility(View.VISIBLE);
        } else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOAD_UNSELECT)) {
            // The reverse of the select branch: focus is cleared and tv_selected_title is removed
            // from layout with GONE.
            holder.getHelper().getView(R.id.fl_pic).clearFocus();

            TextView tvTitle = (TextView) holder.getHelper().getView(R.id.tv_title);
            TextView tvSelectedTitle = (TextView) holder.getHelper().getView(R.id.tv_selected_title);

            tvTitle.setVisibility(View.VISIBLE);
            tvSelectedTitle.setVisibility(View.GONE);
        } else {
            // Empty, null or unrecognised payloads get the base class's bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_play_detail_episodes;
    }

}
