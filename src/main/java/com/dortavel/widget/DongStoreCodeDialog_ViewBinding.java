/*
 * ButterKnife view binding for DongStoreCodeDialog. The constructor looks up each annotated id
 * under the source view, assigns it to the dialog's fields, and wires imgv_load and llyt_load to
 * OnViewClick. unbind reverses this by nulling the fields and the two click listeners, and it may
 * run only once.
 */
package com.dortavel.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class DongStoreCodeDialog_ViewBinding implements Unbinder {
    private DongStoreCodeDialog target;

    private View imgvLoadView;
    private View llytLoadView;

    public DongStoreCodeDialog_ViewBinding(final DongStoreCodeDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another type. The
        // quoted text names the field in that error message.
        target.llyt_code = Utils.findRequiredViewAsType(source, R.id.llyt_code, "field 'llyt_code'", LinearLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.view_userlable = Utils.findRequiredViewAsType(source, R.id.view_userlable, "field 'view_userlable'", UserLableView.class);
        target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
        target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        View view;
        // Views with click bindings are also kept in fields so that unbind can remove their
        // listeners.
        view = Utils.findRequiredView(source, R.id.imgv_load, "field 'imgv_load' and method 'OnViewClick'");
        target.imgv_load = Utils.castView(view, R.id.imgv_load, "field 'imgv_load'", ImageView.class);
        imgvLoadView = view;
        // DebouncingOnClickListener lets one click through and then drops further clicks on views
        // bound this way until its re-enable post runs, so a quick double tap calls OnViewClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnViewClick(v);
            }
        });
        target.imgv_code = Utils.findRequiredViewAsType(source, R.id.imgv_code, "field 'imgv_code'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.llyt_load, "field 'llyt_load' and method 'OnViewClick'");
        target.llyt_load = Utils.castView(view, R.id.llyt_load, "field 'llyt_load'", LinearLayout.class);
        llytLoadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DongStoreCodeDialog target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llyt_code = null;
        target.tv_name = null;
        target.view_userlable = null;
        target.tv_company = null;
        target.tv_area = null;
        target.iv_head = null;
        target.imgv_load = null;
        target.imgv_code = null;
        target.llyt_load = null;

        imgvLoadView.setOnClickListener(null);
        imgvLoadView = null;
        llytLoadView.setOnClickListener(null);
        llytLoadView = null;
    }
}
