/*
 * Binds one reservation entry to a row showing its order id, expert name, status text and set day,
 * plus a nested five-column grid of its point-list dates. Tapping the expert opens that user's
 * profile. When OrderStatus is 1, the status becomes an underlined link in color_31 that opens
 * payment for the order.
 */
package com.dortavel.module;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.MyReservationEntity;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

public class ReservationItemDelegate implements ItemViewDelegate<MyReservationEntity.ListBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_my_reservation;
    }

    @Override
    public boolean isForViewType(MyReservationEntity.ListBean reservation, int position) {
        return isReservation(reservation, position);
    }

    @Override
    public void convert(ViewHolder holder, MyReservationEntity.ListBean reservation, int position) {
        bindReservation(holder, reservation, position);
    }

    public boolean isReservation(MyReservationEntity.ListBean reservation, int position) {
        // Returns true for any reservation and position.
        return true;
    }

    public void bindReservation(ViewHolder holder, final MyReservationEntity.ListBean reservation, int position) {
        final TextView tvOrder = holder.getView(R.id.tv_order);
        final TextView tvStatus = holder.getView(R.id.tv_status);
        final TextView tvExpert = holder.getView(R.id.tv_expert);
        TextView tvDate = holder.getView(R.id.tv_date);

        tvOrder.setText(reservation.getOrderId());
        tvExpert.setText(reservation.getExpertNickName());
        // setFlags replaces all of the paint's flags with the underline flag.
        tvExpert.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvStatus.setText(reservation.getOrderInfo());
        tvDate.setText(reservation.getSetDay());

        RecyclerView dateList = holder.getView(R.id.rclv_date_list);
        final Context context = holder.itemView.getContext();
        // A new layout manager and ReservationDateListAdapter are created on every bind, so a
        // reused row always shows this reservation's dates.
        dateList.setLayoutManager(new GridLayoutManager(context,5));
        ReservationDateListAdapter adapter = new ReservationDateListAdapter(context, reservation.getPointList());
        dateList.setAdapter(adapter);

        tvExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转
                IntentNavigator.startUserInfo(context, reservation.getExpertUserId());
            }
        });

        // Both branches set paint flags, colour and listener because the row may be reused from an
        // entry with the other status. The else branch resets the flags to anti-aliasing only,
        // which clears the underline, and removes the click handler.
        if (1 == reservation.getOrderStatus()) {
            tvStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvStatus.setTextColor(context.getResources().getColor(R.color.color_31));
            // Integer.parseInt needs the order id to be a decimal int string; otherwise the click
            // throws NumberFormatException.
            tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击事件
                    IntentNavigator.startChoosePayMode(context,Integer.parseInt(reservation.getOrderId()));
                }
            });
        }else {
            tvStatus.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            tvStatus.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_2));
            tvStatus.setOnClickListener(null);
        }

    }

}
