/*
 * Applies the reply of the new-house preferential list to NewHousePreferentialFragment, stopping
 * the pull-to-refresh before anything else.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.NewHouseEntity;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

/**
 * 请求 705（新房优惠列表）的回调：成功时就地替换 entities 并刷新列表
 */
class PreferentialLoadCallback implements RequestListener {
    private final NewHousePreferentialFragment fragment;

    PreferentialLoadCallback(NewHousePreferentialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String result, int id) {
        if (!fragment.isAdded()) {
            return;
        }
        // The spinner is stopped before parsing, so it also stops when the reply is null or not
        // 200.
        fragment.listView.stopRefresh();
        JsonResponse<ArrayList<NewHouseEntity>, String> response = new Gson().fromJson(result,
                new TypeToken<JsonResponse<ArrayList<NewHouseEntity>, String>>() {
                }.getType());
        // A null reply, as from an empty body, shows a generic error and keeps the old rows.
        if (response == null) {
            NetworkUtil.showError(fragment.getActivity());
            return;
        }
        if (response.StatsCode != 200) {
            ToastUtil.showToast(fragment.getActivity(), response.Message);
            return;
        }
        // Only a 200 reply clears the list. A 200 reply with no Data leaves it empty rather than
        // keeping old rows.
        fragment.entities.clear();
        if (response.Data != null) {
            fragment.entities.addAll(response.Data);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onException(BaseException exception, int id) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.listView.stopRefresh();
        NetworkUtil.showError(fragment.getActivity());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String result, int id) {
    }
}
