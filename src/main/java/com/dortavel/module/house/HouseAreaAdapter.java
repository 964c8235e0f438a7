/*
 * Binds each area entry into one row of a single-type list by writing its AreaName into the
 * tv_lhfs_name text view, using the row layout passed to the constructor.
 */
package com.dortavel.module.house;

import android.content.Context;

import com.dortavel.dongdong.R;
import com.dortavel.entity.house.HouseAreaData;
import com.dortavel.module.adapter.SingleTypeAdapter;
import com.dortavel.module.adapter.delegate.ViewHolder;

public class HouseAreaAdapter extends SingleTypeAdapter<HouseAreaData> {
    public HouseAreaAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, HouseAreaData item, int position) {
        holder.setText2(R.id.tv_lhfs_name, item.AreaName);
    }
}
