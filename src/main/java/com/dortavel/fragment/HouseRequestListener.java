/*
 * Applies one page of the user's collected houses to CollectionHouseFragment. A 200 reply with
 * data replaces or extends fragment.houses, pushes the list to the adapter, and signals the
 * fragment's handler with 3 then 1. A null reply, a non-200 code, missing data or a network
 * failure sends 2 instead.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.CollectionHouseEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

/**
 * A page of collected houses (request 21). Type 1 replaces the list, type 2 appends to it.
 */
class HouseRequestListener implements RequestListener {
    final CollectionHouseFragment fragment;
    /**
     * 1 for a first page, 2 for a following page.
     */
    final int type;

    HouseRequestListener(final CollectionHouseFragment collectionHouseFragment, int type) {
        fragment = collectionHouseFragment;
        this.type = type;
    }

    @Override
    public void onComplete(String result, int id) {
        if (!fragment.isAdded()) {
            return;
        }
        JsonResponse<ArrayList<CollectionHouseEntity>, String> response = new Gson().fromJson(result,
                new TypeToken<JsonResponse<ArrayList<CollectionHouseEntity>, String>>() {
                }.getType());
        if (response != null && response.StatsCode == 200 && response.Data != null) {
            // Only a first page clears the list. A following page keeps earlier rows and adds
            // after them.
            if (type == 1) {
                fragment.houses.clear();
            }
            fragment.houses.addAll(response.Data);
            fragment.adapter.updateData(fragment.houses);
            fragment.adapter.notifyDataSetChanged();
            // The empty view is attached only after a good reply, so it cannot show while the
            // first page is still loading.
            fragment.listView.setEmptyView(fragment.emptyView);
            fragment.handler.sendEmptyMessage(3);
            fragment.handler.sendEmptyMessage(1);
        } else {
            fragment.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onException(BaseException exception, int id) {
        if (!fragment.isAdded()) {
            return;
        }
        // Only a failed follow-on page steps pageIndex back by one; a first page leaves it as is.
        // A bad reply in onComplete does not change pageIndex at all.
        if (type == 2) {
            fragment.pageIndex--;
        }
        NetworkUtil.showNetworkError(fragment.getActivity());
        fragment.handler.sendEmptyMessage(2);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String result, int id) {
    }
}
