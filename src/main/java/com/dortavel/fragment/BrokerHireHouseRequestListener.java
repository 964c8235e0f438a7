/*
 * Handles the broker list reply for BrokerHireHouseFragment. When the fragment is attached, each
 * outcome first ends the refreshing state. A good reply clears entities when firstPage is set,
 * appends the page, advances pageIndex, and updates the adapter, load-more and empty view. A bad
 * reply only shows the server Message, and a network error shows the network toast.
 */
package com.dortavel.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.DemandKnockBrokerEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

/**
 * Reply of the broker list request: page 0 replaces the list, later pages append, and the next
 * request asks for the following page.
 */
class BrokerHireHouseRequestListener implements RequestListener {
    final BrokerHireHouseFragment fragment;

    BrokerHireHouseRequestListener(final BrokerHireHouseFragment brokerHireHouseFragment) {
        fragment = brokerHireHouseFragment;
    }

    @Override
    public void onComplete(String content, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        // Called before parsing so the spinner stops whatever the reply holds.
        fragment.stopRefreshing();
        JsonResponse<ArrayList<DemandKnockBrokerEntity>, Object> response = new Gson().fromJson(content,
                new TypeToken<JsonResponse<ArrayList<DemandKnockBrokerEntity>, Object>>() {
                }.getType());
        // A failed reply returns early and leaves pageIndex, firstPage and the list as they were.
        if (response == null || response.StatsCode != 200 || response.Data == null) {
            if (response != null) {
                ToastUtil.showToast(fragment.getActivity(), response.Message);
            }
            return;
        }
        // firstPage is cleared after one use, so later pages append instead of replacing.
        if (fragment.firstPage) {
            fragment.entities.clear();
            fragment.firstPage = false;
        }
        fragment.entities.addAll(response.Data);
        fragment.pageIndex++;
        fragment.adapter.notifyDataSetChanged();
        // Pages hold 20 rows: a short page such as 12 turns load-more off.
        fragment.listView.setPullLoadEnable(response.Data.size() >= 20);
        // The empty view shows only when no brokers remain after this page is applied.
        fragment.emptyView.setVisibility(fragment.entities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onException(BaseException exception, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.stopRefreshing();
        ToastUtil.showNetworkError(fragment.getActivity());
    }

    @Override
    public void onCancel() {
        // A cancelled request also ends the spinner, but only while the fragment is attached.
        if (fragment.isAdded()) {
            fragment.stopRefreshing();
        }
    }

    @Override
    public void onCache(String content, int actionId) {
    }
}
