/*
 * Handles taps in the DongCircle header: the page-name area drops the page popup below itself, and
 * every other view id is passed to onViewClick.
 */
package com.dortavel.fragment;

import android.view.View;

import com.dortavel.dongdong.R;

/**
 * 咚圈顶部的点击：页名打开页面选择框，其他交给 onViewClick
 */
class DongCircleClickListener implements View.OnClickListener {
    final DongCircleFragment fragment;

    DongCircleClickListener(DongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llyt_itemname) {
            fragment.popupDialog.showAsDropDown(v);
        } else {
            fragment.onViewClick(v.getId());
        }
    }
}
