/*
 * Opens a collected circle's detail, passing the row serialized by Gson to JSON, its CircleId and
 * two false flags.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.util.ToastUtil;
import com.google.gson.Gson;

/**
 * 点收藏的咚圈打开详情（先显示列表中的内容，再取最新的）
 */
class CircleItemClickListener implements AdapterView.OnItemClickListener {
    final CollectionDongCircleFragment fragment;

    CircleItemClickListener(CollectionDongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the adapter, so an item that is not a circle, such as a
        // header row, fails the instanceof check and is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof DongDongCircleEntity) {
            DongDongCircleEntity circle = (DongDongCircleEntity) item;
            ToastUtil.openCircle(fragment.getActivity(), new Gson().toJson(circle), circle.CircleId, false, false);
        }
    }
}
