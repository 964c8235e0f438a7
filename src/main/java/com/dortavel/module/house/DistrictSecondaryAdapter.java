/*
 * Renders secondary district rows with one highlighted entry, chosen by position or by area id.
 * setSelectedPosition resets the area id through hasDelegates before it redraws. convert copies
 * the index of any row whose area id matches into selectedPosition.
 */
package com.dortavel.module.house;

import android.content.Context;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DistrictEntity;
import com.dortavel.module.adapter.SingleTypeAdapter;
import com.dortavel.module.adapter.delegate.ViewHolder;

public class DistrictSecondaryAdapter extends SingleTypeAdapter<DistrictEntity> {
    private int selectedPosition = -1;
    private int selectedAreaId = -1 ;

    public DistrictSecondaryAdapter(Context context) {
        super(context, R.layout.listitem_house_filter_secondary_new);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Clearing the area id first stops a stale id from also highlighting a row once the new
        // position applies.
        hasDelegates();
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Takes effect only at the next bind, because unlike setSelectedPosition it does not call
     * notifyDataSetChanged.
     */
    public void setSelectedAreaId(int selectedAreaId) {
        this.selectedAreaId = selectedAreaId;
    }

    /**
     * Despite its name, this only resets the area id to -1.
     */
    public void hasDelegates() {
        selectedAreaId = -1;
    }

    @Override
    protected void convert(ViewHolder holder, DistrictEntity item, int position) {
        boolean selected = position == selectedPosition || item.getAreaID() == selectedAreaId;
        if (selected){
            selectedPosition = position;
        }
        holder.findView(R.id.tv_lhfs_name).setSelected(selected);
        holder.setText2(R.id.tv_lhfs_name, item.getAreaName());
    }
}
