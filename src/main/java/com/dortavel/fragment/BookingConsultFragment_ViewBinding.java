/*
 * Sets gvCalendar to the R.id.gv_calendar view when constructed and clears it on unbind.
 * findRequiredViewAsType fails if that view is missing or is not a GridView.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class BookingConsultFragment_ViewBinding implements Unbinder {
    private BookingConsultFragment target;

    public BookingConsultFragment_ViewBinding(BookingConsultFragment target, View source) {
        this.target = target;
        target.gvCalendar = Utils.findRequiredViewAsType(source, R.id.gv_calendar, "field 'gvCalendar'", GridView.class);
    }

    @Override
    public void unbind() {
        BookingConsultFragment target = this.target;
        // A second unbind throws here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gvCalendar = null;
    }
}
