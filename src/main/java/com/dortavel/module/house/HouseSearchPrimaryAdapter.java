/*
 * Shows search categories by Key in the primary filter row layout with one highlighted row;
 * setSelectedPosition stores the index and redraws at once.
 */
package com.dortavel.module.house;

import android.content.Context;

import com.dortavel.dongdong.R;
import com.dortavel.entity.house.HouseSearchData;
import com.dortavel.module.adapter.SingleTypeAdapter;
import com.dortavel.module.adapter.delegate.ViewHolder;

public class HouseSearchPrimaryAdapter extends SingleTypeAdapter<HouseSearchData> {
    private int selectedPosition = -1;

    public HouseSearchPrimaryAdapter(Context context) {
        super(context, R.layout.listitem_house_filter_primary_new);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, HouseSearchData item, int position) {
        // Only the index decides the highlight, so after the data changes the same index stays
        // marked even if it now holds a different item.
        holder.findView(R.id.tv_lhfp_name).setSelected(position == selectedPosition);
        holder.setText2(R.id.tv_lhfp_name, item.Key);
    }
}
