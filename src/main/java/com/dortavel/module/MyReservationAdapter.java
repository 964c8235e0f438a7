/*
 * Wraps the shared multi-type adapter for reservation entries, passing null as the initial data
 * and registering ReservationItemDelegate as its only row type.
 */
package com.dortavel.module;

import android.content.Context;

import com.dortavel.entity.MyReservationEntity;
import com.dortavel.module.adapter.MultiItemAdapter;

public class MyReservationAdapter extends MultiItemAdapter<MyReservationEntity.ListBean> {
    public MyReservationAdapter(Context context) {
        super(context, null);
        addItemViewDelegate(new ReservationItemDelegate());
    }

}
