/*
 * Binds unit-type options to rows and takes selection from each item's own isSelect flag rather
 * than from adapter state, so changing a choice means updating the data object and redrawing.
 */
package com.dortavel.module.house;

import android.content.Context;

import com.dortavel.dongdong.R;
import com.dortavel.entity.house.HouseUnitTypeData;
import com.dortavel.module.adapter.SingleTypeAdapter;
import com.dortavel.module.adapter.delegate.ViewHolder;

public class HouseUnitTypeAdapter extends SingleTypeAdapter<HouseUnitTypeData> {
    public HouseUnitTypeAdapter(Context context) {
        super(context, R.layout.listitem_house_filter_unittype);
    }


    @Override
    protected void convert(ViewHolder holder, HouseUnitTypeData data, int position) {
        holder.setText2(R.id.tv_unitName, data.unitName);
        // The name and the check icon follow the same flag, so they always change together.
        holder.findView(R.id.tv_unitName).setSelected(data.isSelect);
        holder.findView(R.id.iv_isSelect).setSelected(data.isSelect);
    }



}
