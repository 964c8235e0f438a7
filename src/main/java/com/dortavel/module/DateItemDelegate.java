/*
 * Binds each String in a list to a row of the listitem_my_reservation_date layout, writing it into
 * the tv_date text view and accepting every item as this single view type.
 */
package com.dortavel.module;

import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

public class DateItemDelegate implements ItemViewDelegate<String> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_my_reservation_date;
    }

    @Override
    public boolean isForViewType(String date, int position) {
        return isDateItem(date, position);
    }

    @Override
    public void convert(ViewHolder holder, String date, int position) {
        bindDate(holder, date, position);
    }

    /**
     * Returns true for any date and position, so this delegate accepts every item handed to it.
     */
    public boolean isDateItem(String date, int position) {
        return true;
    }

    public void bindDate(ViewHolder holder, String date, int position) {
        TextView tvDate = holder.getView(R.id.tv_date);
        tvDate.setText(date);
    }
}
