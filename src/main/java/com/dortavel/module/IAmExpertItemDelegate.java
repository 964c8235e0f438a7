/*
 * Binds one expert row for MultiItemAdapter: it supplies the row layout, claims every item and
 * fills the row from an IAmExpertEntity.ListBean. Each bind sets the expert name as an underlined
 * link to the user's profile, the order info, the date, and a five-column grid of reservation
 * dates with a new ReservationDateListAdapter, then styles the status text from getOrderStatus.
 */
package com.dortavel.module;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.IAmExpertEntity;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

public class IAmExpertItemDelegate implements ItemViewDelegate<IAmExpertEntity.ListBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_i_am_expert;
    }

    @Override
    public boolean isForViewType(IAmExpertEntity.ListBean item, int position) {
        return isExpertItem(item, position);
    }

    @Override
    public void convert(ViewHolder holder, IAmExpertEntity.ListBean item, int position) {
        bindItem(holder, item, position);
    }

    public void bindItem(ViewHolder holder, final IAmExpertEntity.ListBean expert, int position) {
        TextView tvStatus = (TextView) holder.getView(R.id.tv_status);

        // 专家名
        TextView tvExpert = (TextView) holder.getView(R.id.tv_expert);

        // 预约时间
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);

        // 专家名称
        tvExpert.setText(expert.getNickName());
        // setFlags replaces the whole flag set, so this keeps underline and turns off every other
        // paint flag, anti-aliasing included.
        tvExpert.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvStatus.setText(expert.getOrderInfo());

        // 设置预约时间
        tvDate.setText(expert.getSetDay());

        // 设置日期选择列表
        RecyclerView rclvDateList = (RecyclerView) holder.getView(R.id.rclv_date_list);
        final Context context = holder.itemView.getContext();
        // A new layout manager and adapter are set on each bind, so a recycled row shows only this
        // expert's point list.
        rclvDateList.setLayoutManager(new GridLayoutManager(context,5));
        rclvDateList.setAdapter(new ReservationDateListAdapter(context,expert.getPointList()));

        tvExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startUserInfo(context, expert.getUserId());
            }
        });

        // Status 1 underlines the status text with color_31; every other status resets the flags
        // to anti-alias only, which removes an underline left by a recycled row.
        if (expert.getOrderStatus() == 1) {
            tvStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvStatus.setTextColor(context.getResources().getColor(R.color.color_31));
            tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            tvStatus.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            tvStatus.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_2));
        }
    }

    /**
     * Always true, so when this delegate is registered every item uses this layout, whatever its
     * position.
     */
    public boolean isExpertItem(IAmExpertEntity.ListBean item, int position) {
        return true;
    }

}
