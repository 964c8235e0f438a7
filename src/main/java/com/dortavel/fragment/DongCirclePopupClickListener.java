/*
 * Switches the DongCircle pager to the page whose index is in the tapped row's tag, then closes
 * the popup.
 */
package com.dortavel.fragment;

import android.view.View;

/**
 * 点选择框中的页面：切到该页并关闭选择框
 */
class DongCirclePopupClickListener implements View.OnClickListener {
    final DongCircleFragment fragment;

    DongCirclePopupClickListener(DongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A row without an Integer tag only closes the popup.
        if (v.getTag() instanceof Integer) {
            fragment.viewPager.setCurrentItem((Integer) v.getTag());
        }
        fragment.popupDialog.dismiss();
    }
}
