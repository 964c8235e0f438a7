package com.dortavel.module;

import com.dortavel.entity.MyReservationEntity;
import com.dortavel.module.recycler.MultiItemAdapter;

public class MyReservationAdapter extends MultiItemAdapter<MyReservationEntity.ListBean> {
    /**
     * Only one delegate is registered, so every reservation row uses the same layout.
     */
    public MyReservationAdapter() {
        super();
        addItemViewDelegate(new ReservationItemDelegate());
    }

}
