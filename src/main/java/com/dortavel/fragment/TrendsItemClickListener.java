/*
 * Opens the house detail screen for a tapped row by passing the entity's ProjectId and the
 * fragment's activity to IntentNavigator. The row is looked up through the AdapterView. A row
 * whose item is not a NewHouseListEntity does nothing, so positions need no header offset.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.NewHouseListEntity;
import com.dortavel.utils.IntentNavigator;

/**
 * 点击楼盘条目打开楼盘详情。列表前面有下拉头和两个头部（筛选条、搜索框），头部不是数据行。
 */
class TrendsItemClickListener implements AdapterView.OnItemClickListener {
    private final NewHouseTrendsFragment fragment;

    TrendsItemClickListener(NewHouseTrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof NewHouseListEntity) {
            IntentNavigator.startHouseContainerForResult(fragment.getActivity(), ((NewHouseListEntity) item).ProjectId);
        }
    }
}
