/*
 * Handles the reply to deleting one demand from SecondHandHouseLookHouseFragment's list.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * Reply of deleting a demand (request 615): the row at position leaves the list.
 */
class RevokeCallback implements RequestListener {
    final SecondHandHouseLookHouseFragment fragment;
    final int position;

    RevokeCallback(final SecondHandHouseLookHouseFragment secondHandHouseLookHouseFragment, int position) {
        fragment = secondHandHouseLookHouseFragment;
        this.position = position;
    }

    @Override
    public void onComplete(String content, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        JsonResponse<Object, Object> resp = new Gson().fromJson(content, new TypeToken<JsonResponse<Object, Object>>() {
        }.getType());
        if (resp != null && resp.StatsCode == 200) {
            // The index was captured when the request was sent and is range-checked because the
            // list can change in between. An out-of-range index still counts as success.
            if (position >= 0 && position < fragment.appointments.size()) {
                fragment.appointments.remove(position);
                fragment.adapter.notifyDataSetChanged();
            }
            // -1 clears the pending delete index on the fragment, on success only.
            fragment.revokeIndex = -1;
            // Sent after the removal, so the handler sees the shortened list.
            fragment.handler.sendEmptyMessage(0);
        } else if (resp != null) {
            ToastUtil.showToast(fragment.getActivity(), resp.Message);
        }
    }

    @Override
    public void onException(BaseException exception, int actionId) {
        if (fragment.isAdded()) {
            ToastUtil.showNetworkError(fragment.getActivity());
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String content, int actionId) {
    }
}
