/*
 * Base type for the circle list's view holders. bind does nothing by default, and each subclass
 * overrides it to fill its own views.
 */
package com.dortavel.module.circle.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseCircleHolder extends RecyclerView.ViewHolder {
    public BaseCircleHolder(View view) {
        super(view);
    }

    public void bind(Context context, Object item) {
    }
}
