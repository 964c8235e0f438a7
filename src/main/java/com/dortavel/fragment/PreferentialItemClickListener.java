/*
 * Maps a tap on the preferential list to its NewHouseEntity. It passes that house's url, ids,
 * phones and consultant fields to ToastUtil.openConsultation.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.NewHouseEntity;
import com.dortavel.util.ToastUtil;

/**
 * 点击优惠条目打开楼盘咨询页。列表带下拉刷新头部，位置需减一。
 */
class PreferentialItemClickListener implements AdapterView.OnItemClickListener {
    private final NewHousePreferentialFragment fragment;

    PreferentialItemClickListener(NewHousePreferentialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header. With 5 entries, positions 1 to 5 are valid and map to indices
        // 0 to 4.
        if (position < 1 || position > fragment.entities.size()) {
            return;
        }
        NewHouseEntity entity = fragment.entities.get(position - 1);
        ToastUtil.openConsultation(fragment.getActivity(), entity.Url, entity.BolId, entity.HouseName, entity.Phone,
                entity.BolCsPhone, entity.BolCsId, entity.BolCsType, entity.BolCsName, entity.BolCsHeadImg);
    }
}
