/*
 * Connects BookingTimeActivity's annotated fields and its Click handler to the views in its
 * layout. The constructor looks up each required view by id, casts it into the matching field, and
 * attaches debouncing click listeners to the close and submit views that forward to Click. unbind
 * reverses this once, clearing the fields and listeners.
 */
package com.dortavel.dongdong;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BookingTimeActivity_ViewBinding implements Unbinder {
    private BookingTimeActivity target;

    /**
     * Keeps the two clickable views so that unbind can detach their listeners after the target
     * fields are cleared.
     */
    private View view2131755315;
    private View view2131755340;

    /**
     * Uses the window's decor view as the root for all view lookups.
     */
    public BookingTimeActivity_ViewBinding(BookingTimeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BookingTimeActivity_ViewBinding(final BookingTimeActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an error naming the field and method in this description
        // when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'Click'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        view2131755315 = view;
        // DebouncingOnClickListener drops a click that arrives right after another one, so a
        // double tap cannot post two events.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Click(v);
            }
        });
        target.gvAm = Utils.findRequiredViewAsType(source, R.id.gv_am, "field 'gvAm'", GridView.class);
        target.gvPm = Utils.findRequiredViewAsType(source, R.id.gv_pm, "field 'gvPm'", GridView.class);
        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'Click'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        view2131755340 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Click(v);
            }
        });
    }

    /**
     * Clearing target first makes a second call throw IllegalStateException; the fields are then
     * nulled and both click listeners are removed.
     */
    @Override
    public void unbind() {
        BookingTimeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.gvAm = null;
        target.gvPm = null;
        target.tvHour = null;
        target.tvSubmit = null;

        view2131755315.setOnClickListener(null);
        view2131755315 = null;
        view2131755340.setOnClickListener(null);
        view2131755340 = null;
    }
}
