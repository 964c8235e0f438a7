/*
 * A single-choice price filter list: the row whose position equals checkedPosition has both its
 * label and its check icon selected.
 */
package com.dortavel.module.house;

import android.content.Context;

import com.dortavel.dongdong.R;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

/**
 * 价格筛选列表：选中的价格段高亮并打勾
 */
public class PriceFilterAdapter extends BaseDataAdapter<String> {
    /**
     * -1 matches no position (positions start at 0), so nothing is checked at first.
     */
    private int checkedPosition = -1;

    public PriceFilterAdapter(Context context, List<String> datas) {
        super(context, R.layout.listitem_house_filter_unittype, datas);
    }

    /**
     * Only stores the position; the caller must refresh the list to redraw the rows.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        boolean checked = position == checkedPosition;
        holder.setText(R.id.tv_unitName, item);
        // Text and icon share one selected flag, so they always show the same state.
        holder.getView(R.id.tv_unitName).setSelected(checked);
        holder.getView(R.id.iv_isSelect).setSelected(checked);
    }
}
