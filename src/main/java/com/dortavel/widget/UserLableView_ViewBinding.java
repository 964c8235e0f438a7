/*
 * Binds UserLableView's three image fields to views found by id in the source view, and unbind
 * sets them back to null.
 */
package com.dortavel.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class UserLableView_ViewBinding implements Unbinder {
    private UserLableView target;

    public UserLableView_ViewBinding(UserLableView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view is not an ImageView.
        target.ivBroker = Utils.findRequiredViewAsType(source, R.id.iv_broker, "field 'ivBroker'", ImageView.class);
        target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        target.ivDongka = Utils.findRequiredViewAsType(source, R.id.iv_dongka, "field 'ivDongka'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserLableView target = this.target;
        // The first unbind nulls the target, so each binding can be cleared only once and a second
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBroker = null;
        target.ivVip = null;
        target.ivDongka = null;
    }
}
