package com.dortavel.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * After a list reply: ends the load-more and shows the empty view when there is no demand.
 */
class SecondHandHandler extends Handler {
    final SecondHandHouseLookHouseFragment fragment;

    SecondHandHandler(final SecondHandHouseLookHouseFragment secondHandHouseLookHouseFragment) {
        fragment = secondHandHouseLookHouseFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        fragment.emptyLayout.setVisibility(fragment.appointments.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
