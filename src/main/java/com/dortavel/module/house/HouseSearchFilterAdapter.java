/*
 * Lists search filter options by their Key text and highlights the row at selectedPosition. It
 * also holds a SortType listener, which hasDelegates returns to callers. setSelectedPosition here
 * does not redraw, and the caller supplies the row layout id.
 */
package com.dortavel.module.house;

import android.content.Context;

import com.dortavel.dongdong.R;
import com.dortavel.entity.house.HouseSearchData;
import com.dortavel.module.adapter.SingleTypeAdapter;
import com.dortavel.module.adapter.delegate.ViewHolder;
import com.dortavel.utils.house.HouseListUtils;

public class HouseSearchFilterAdapter extends SingleTypeAdapter<HouseSearchData> {
    private int selectedPosition = -1;
    /**
     * Only stored and handed back through hasDelegates; nothing in this adapter invokes it.
     */
    private HouseListUtils.SortType listener;

    public HouseSearchFilterAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public HouseListUtils.SortType hasDelegates() {
        return listener;
    }

    public void setListener(HouseListUtils.SortType listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public boolean isSingleSelected() {
        // True only when index 1 is selected; -1 or any other index gives false.
        return selectedPosition == 1;
    }

    @Override
    protected void convert(ViewHolder holder, HouseSearchData item, int position) {
        holder.findView(R.id.tv_lhfp_name).setSelected(position == selectedPosition);
        holder.setText2(R.id.tv_lhfp_name, item.Key);
    }

    public boolean isFirstPosition(int position) {
        // Depends only on the index, not on the data held at that position.
        return position == 0;
    }
}
