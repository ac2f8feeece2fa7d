/*
 * Shows each CommonBean's name in a simple list item after removing two punctuation characters.
 */
package com.ui.list;

import android.content.Context;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.widget.holder.RecyclerHolder;
import com.widget.holder.RecyclerListAdapter;

public class PunctuationFreeAdapter extends RecyclerListAdapter<CommonBean> {


    public PunctuationFreeAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerHolder holder, CommonBean bean, int position) {
        String t = bean.mName;
        // Every occurrence of the full-width comma and full-width full stop is removed. mName must
        // be non-null. For example, "A，B。" displays as "AB".
        t = t.replace("，", "").replace("。", "");
        holder.getHelper().setText(R.id.tv_title, t);
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_view;
    }

}
