/*
 * Shows VIP purchase options as recycler cells. Each cell has the promotion price with its number
 * highlighted, the struck-through original price, and a description that may append a highlighted
 * promotion line. selectedIndex marks one position, and each view in that cell gets the selected
 * state.
 */
package com.ui.list;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.bean.VipItemBean;
import com.melnodex.opreatv.helper.SpanUtils;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;
import com.calnodor.StringUtil;
import com.util.DensityUtils;

public class VipItemAdapter extends RecyclerListAdapter<VipItemBean> {


    /**
     * Position marked as selected. It starts at the first item, and setSelectedIndex does not
     * refresh rows.
     */
    private int selectedIndex = 0;

    public VipItemAdapter(Context context) {
        super(context);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void bindView(RecyclerHolder holder, VipItemBean vipItemBean, int position) {
        String payPrice = vipItemBean.getPromotionPrice() + "元";

        String highlight = "" + vipItemBean.getPromotionPrice();
        int nor = DensityUtils.dpToPx(context, 25);
        // The price text is the promotion price followed by a unit suffix. Only the number part is
        // highlighted, with a 25dp value converted to pixels.
        SpannableString spanItem = SpanUtils.highlightText(payPrice, highlight, 0, nor, false);

        TextView payPriceView = (TextView) holder.getHelper().getView(R.id.tv_pay_price);
        payPriceView.setText(spanItem);
        View llBg = (View) holder.getHelper().getView(R.id.ll_bg);


        TextView tvOriginPrice = (TextView) holder.getHelper().getView(R.id.tv_origin_price);
        tvOriginPrice.setText("原价" + vipItemBean.getOriginPrice() + "元");
        // The strike-through flag is added with OR so the TextView's other paint flags are kept.
        tvOriginPrice.setPaintFlags(tvOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        TextView desp = (TextView) holder.getHelper().getView(R.id.tv_desp);
        // With no promotion description the plain description is shown. Otherwise the promotion
        // text goes on a new line and is highlighted with a 14dp value.
        if (StringUtil.isEmpty(vipItemBean.getPromotionDesp())) {
            desp.setText(vipItemBean.getDesp());
        } else {
            desp.setText(SpanUtils.highlightText(vipItemBean.getDesp() + "\n" + vipItemBean.getPromotionDesp(), vipItemBean.getPromotionDesp(), 0, DensityUtils.dpToPx(context, 14), false));
        }
        // Selected state is set on every bind, both true and false, so recycled cells do not keep
        // a stale selection.
        payPriceView.setSelected(selectedIndex == position);
        llBg.setSelected(selectedIndex == position);
        tvOriginPrice.setSelected(selectedIndex == position);
        desp.setSelected(selectedIndex == position);
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_pay_vip;
    }


    public void setSelectedIndex(int index) {
        // Only stores the index. Cells show the change the next time they are bound.
        selectedIndex = index;
    }
}
