/*
 * Shows a list of date strings through the shared multi-type adapter, with DateItemDelegate as the
 * single row type for every entry.
 */
package com.dortavel.module;

import android.content.Context;

import com.dortavel.module.adapter.MultiItemAdapter;

import java.util.List;

public class ReservationDateListAdapter extends MultiItemAdapter<String> {


    public ReservationDateListAdapter(Context context, List<String> data) {
        super(context, data);
        addItemViewDelegate(new DateItemDelegate());
    }
}
