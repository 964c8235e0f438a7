/*
 * Applies one page of brokers who knocked on a demand to MyDemandKnockBrokerFragment. A 200 reply
 * with data clears the list first for a first page, appends the rows, turns load-more off when the
 * page is empty, and sends 4 to end the spinners. A bad reply, a network failure or a cancel sends
 * 5.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Reply of a knocking-broker page (request 52). Mode 1 replaces the list, any other mode appends.
 */
class KnockBrokerLoadCallback implements RequestListener {
    final MyDemandKnockBrokerFragment fragment;
    /**
     * 1 for a first page; 2 for the load-more page that KnockBrokerListViewListener requests.
     */
    final int loadMode;

    KnockBrokerLoadCallback(final MyDemandKnockBrokerFragment myDemandKnockBrokerFragment, int loadMode) {
        fragment = myDemandKnockBrokerFragment;
        this.loadMode = loadMode;
    }

    @Override
    public void onComplete(String content, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        JsonResponse resp = (JsonResponse) new Gson().fromJson(content, new KnockBrokerListTypeToken(fragment).getType());
        if (resp != null && resp.StatsCode == 200 && resp.Data != null) {
            if (loadMode == 1) {
                fragment.knockBrokers.clear();
            }
            fragment.knockBrokers.addAll((Collection) resp.Data);
            fragment.adapter.notifyDataSetChanged();
            // A page of 10 rows leaves load-more on; a page of 0 rows turns it off.
            fragment.listView.setPullLoadEnable(!((ArrayList) resp.Data).isEmpty());
            fragment.handler.sendEmptyMessage(4);
        } else {
            // A failed load-more steps page back by one, since KnockBrokerListViewListener raised
            // it before calling loadPage(2). The next pull-up then asks for the same page again.
            if (loadMode == 2) {
                fragment.page--;
            }
            if (resp != null) {
                ToastUtil.showToast(fragment.getActivity(), resp.Message);
            }
            fragment.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onException(BaseException exception, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        // Same undo of the page step as for a bad reply, so a network error does not skip a page.
        if (loadMode == 2) {
            fragment.page--;
        }
        ToastUtil.showNetworkError(fragment.getActivity());
        fragment.handler.sendEmptyMessage(5);
    }

    @Override
    public void onCancel() {
        if (fragment.isAdded()) {
            fragment.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onCache(String content, int actionId) {
    }
}
