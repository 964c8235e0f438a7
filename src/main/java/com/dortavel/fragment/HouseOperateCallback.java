/*
 * Applies the result of collecting or uncollecting one house in the demand's list. On a 200 reply,
 * the house at the stored position gets its favourite flag set and a toast confirms the action.
 * Otherwise the server's message is shown.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * Reply of a house operation (request 20): type 1 collects the house, type 2 cancels it.
 */
class HouseOperateCallback implements RequestListener {
    final MyDemandHouseFragment fragment;
    /**
     * 1 means collect. Any other value is handled as cancel: the flag becomes false and the cancel
     * toast is used.
     */
    final int type;
    /**
     * Index into fragment.houses captured when the request was sent, without the header offset.
     */
    final int position;

    HouseOperateCallback(final MyDemandHouseFragment myDemandHouseFragment, int type, int position) {
        fragment = myDemandHouseFragment;
        this.type = type;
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
            // The list can be reloaded between request and reply, so the index is checked against
            // its current size before use. The toast still shows when the row is gone.
            if (position < fragment.houses.size()) {
                fragment.houses.get(position).IsFavorite = type == 1;
                fragment.adapter.notifyDataSetChanged();
            }
            ToastUtil.showToast(fragment.getActivity(), type == 1 ? "收藏成功" : "已取消收藏");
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
