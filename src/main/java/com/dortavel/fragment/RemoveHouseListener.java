/*
 * Handles the reply to removing a house from the collection in CollectionHouseFragment.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.service.AppContext;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * Result of removing a house from the collection (request 20): the list reloads from page 0.
 */
class RemoveHouseListener implements RequestListener {
    final CollectionHouseFragment fragment;

    RemoveHouseListener(final CollectionHouseFragment collectionHouseFragment) {
        fragment = collectionHouseFragment;
    }

    @Override
    public void onComplete(String result, int id) {
        if (!fragment.isAdded()) {
            return;
        }
        JsonResponse<String, String> response = new Gson().fromJson(result,
                new TypeToken<JsonResponse<String, String>>() {
                }.getType());
        // A null reply is ignored silently, with no toast.
        if (response == null) {
            return;
        }
        // The server message is shown whether or not the removal succeeded.
        ToastUtil.showToast(fragment.getActivity(), response.Message);
        if (response.StatsCode == 200) {
            // On success, the shared collected-house count drops by one and the first page is
            // requested with type 1. HouseRequestListener then clears the list before adding rows,
            // so the removed house disappears without any local editing.
            AppContext.favoriteHouseCount--;
            fragment.pageIndex = 0;
            fragment.loadHouses(1);
        }
    }

    @Override
    public void onException(BaseException exception, int id) {
        if (fragment.isAdded()) {
            NetworkUtil.showNetworkError(fragment.getActivity());
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String result, int id) {
    }
}
