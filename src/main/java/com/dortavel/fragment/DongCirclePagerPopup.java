/*
 * Fills the page popup with one centred text row per title; each row's tag holds its index, which
 * DongCirclePopupClickListener reads to switch the DongCircle pager.
 */
package com.dortavel.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.widget.PagerPopup;

/**
 * 咚圈顶部的页面选择：每页是咚圈的一个页面（与 DongCircleFragment 的 ViewPager 同序），点哪页就切到哪页
 */
class DongCirclePagerPopup extends PagerPopup {
    /**
     * The order must match the pager's pages, since the row at index i selects pager page i.
     */
    static final String[] TITLES = {"咚圈广场", "我的关注", "话题", "网友", "经纪人"};

    final DongCircleFragment fragment;

    DongCirclePagerPopup(DongCircleFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        for (int i = 0; i < TITLES.length; i++) {
            TextView page = new TextView(context);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            page.setGravity(Gravity.CENTER);
            // The padding is in pixels, while the text size of 16 is in sp.
            page.setPadding(0, 30, 0, 30);
            page.setTextSize(16);
            page.setText(TITLES[i]);
            page.setTag(i);
            addPage(page);
        }
    }
}
