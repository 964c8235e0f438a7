/*
 * Parses the second-hand demand list reply into a JsonResponse of AppointmentListEntity and puts
 * it into the fragment's appointments, clearing first when from is 1. It then refreshes the
 * adapter and turns load-more on or off. A failed reply shows its Message and a network error
 * shows the network toast. Unless the fragment is detached, from is sent to the fragment's handler
 * afterwards.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.AppointmentListEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

/**
 * Reply of the second-hand demand list (request 605). from 1 replaces the list, any other value
 * appends the page.
 */
class AppointmentListCallback implements RequestListener {
    final SecondHandHouseLookHouseFragment fragment;
    /**
     * from does two jobs: it chooses replace or append, and it is the message code sent to the
     * handler.
     */
    final int from;

    AppointmentListCallback(final SecondHandHouseLookHouseFragment secondHandHouseLookHouseFragment, int from) {
        fragment = secondHandHouseLookHouseFragment;
        this.from = from;
    }

    @Override
    public void onComplete(String content, int actionId) {
        // A reply can arrive after the fragment is detached, when getActivity would be null, so it
        // is dropped.
        if (!fragment.isAdded()) {
            return;
        }
        JsonResponse<ArrayList<AppointmentListEntity>, Object> resp = new Gson().fromJson(content,
                new TypeToken<JsonResponse<ArrayList<AppointmentListEntity>, Object>>() {
                }.getType());
        if (resp != null && resp.StatsCode == 200 && resp.Data != null) {
            if (from == 1) {
                fragment.appointments.clear();
            }
            fragment.appointments.addAll(resp.Data);
            fragment.adapter.notifyDataSetChanged();
            // Load-more stays on only after a full page: a reply of at least pageSize items keeps
            // it on, and a shorter one marks the last page.
            fragment.listView.setPullLoadEnable(resp.Data.size() >= fragment.pageSize);
        } else if (resp != null) {
            ToastUtil.showToast(fragment.getActivity(), resp.Message);
        }
        // Sent whether or not the data was used, so the handler gets one message for each reply.
        fragment.handler.sendEmptyMessage(from);
    }

    @Override
    public void onException(BaseException exception, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        ToastUtil.showNetworkError(fragment.getActivity());
        fragment.handler.sendEmptyMessage(from);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String content, int actionId) {
    }
}
