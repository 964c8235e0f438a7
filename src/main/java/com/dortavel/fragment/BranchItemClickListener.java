/*
 * Opens the branch detail through ToastUtil.openBranch, using the BranchId of the tapped row.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.util.ToastUtil;

/**
 * 点门店打开门店详情
 */
class BranchItemClickListener implements AdapterView.OnItemClickListener {
    private final FindBrokerFragment fragment;

    BranchItemClickListener(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes branches directly, with no header offset, unlike the lists here that
        // are shifted by a header.
        ToastUtil.openBranch(fragment.getActivity(), fragment.branches.get(position).BranchId);
    }
}
