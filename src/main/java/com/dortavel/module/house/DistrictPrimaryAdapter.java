/*
 * Binds district entries to rows of a single-text list and highlights one row, chosen either by an
 * explicit position or by a matching area id. setSelectedPosition clears the area id before
 * storing the index and redrawing. convert writes the index of any row whose area id matches back
 * into selectedPosition, so getSelectedPosition reports that row once the rows have been bound.
 */
package com.dortavel.module.house;

import android.content.Context;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DistrictEntity;
import com.dortavel.module.adapter.SingleTypeAdapter;
import com.dortavel.module.adapter.delegate.ViewHolder;

public class DistrictPrimaryAdapter extends SingleTypeAdapter<DistrictEntity> {
    /**
     * Starts at -1, which no row index matches, so no row is highlighted by position until one is
     * set.
     */
    private int selectedPosition = -1;
    private int selectedAreaId = -1 ;

    public DistrictPrimaryAdapter(Context context) {
        super(context, R.layout.listitem_house_filter_primary_new);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        clearSelectedAreaId();
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedAreaId(int selectedAreaId) {
        this.selectedAreaId = selectedAreaId;
    }

    public void clearSelectedAreaId() {
        this.selectedAreaId = -1;
    }

    @Override
    protected void convert(ViewHolder holder, DistrictEntity item, int position) {
        // A row is highlighted when its index equals selectedPosition or its area id equals
        // selectedAreaId.
        boolean selected = position == selectedPosition || selectedAreaId == item.getAreaID();
        if (selected){
            // Records the matched row, so a selection made by area id becomes readable as a
            // position after binding.
            selectedPosition = position;
        }
        holder.findView(R.id.tv_lhfp_name).setSelected(selected);
        holder.setText2(R.id.tv_lhfp_name, item.getAreaName());
    }
}
