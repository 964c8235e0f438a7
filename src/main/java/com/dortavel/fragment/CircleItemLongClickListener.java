/*
 * A long press on a collected circle calls the fragment's refresh with code 990, the CircleId, 0
 * and the circle's index in circles.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.DongDongCircleEntity;

/**
 * 长按收藏的咚圈：询问是否取消收藏（refresh(990, 咚圈编号, 0, 位置)）
 */
class CircleItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CollectionDongCircleFragment fragment;

    CircleItemLongClickListener(CollectionDongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof DongDongCircleEntity) {
            // indexOf gives the index in circles, free of any position offset from the adapter; it
            // is -1 if the item is not in circles.
            fragment.refresh(990, ((DongDongCircleEntity) item).CircleId, 0, fragment.circles.indexOf(item));
        }
        // Returning true consumes the long press so no normal click follows.
        return true;
    }
}
