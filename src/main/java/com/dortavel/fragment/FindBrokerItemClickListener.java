/*
 * Opens the details of the tapped broker; position is used directly as an index into brokers, so
 * list rows and that list must match one to one, with no header rows.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.util.ToastUtil;

/**
 * 点经纪人打开经纪人详情
 */
class FindBrokerItemClickListener implements AdapterView.OnItemClickListener {
    private final FindBrokerFragment fragment;

    FindBrokerItemClickListener(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtil.openBroker(fragment.getActivity(), fragment.brokers.get(position).BrokerId);
    }
}
