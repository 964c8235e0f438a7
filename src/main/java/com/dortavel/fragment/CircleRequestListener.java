/*
 * Routes the circle page's replies by id. 87 goes to handleResponse. 53 is the reply to removing a
 * collection: on 200 it shows a toast and calls removeCollectedCircle, otherwise it shows the
 * server Message. A network error shows the network toast and ends list loading.
 */
package com.dortavel.fragment;

import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;
import com.google.gson.Gson;

/**
 * 收藏咚圈页的请求回调：87 一页收藏的咚圈，53 取消收藏成功后从列表移除
 */
class CircleRequestListener implements RequestListener {
    final CollectionDongCircleFragment fragment;

    CircleRequestListener(CollectionDongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String result, int id) {
        // Replies that arrive after the fragment is detached are ignored.
        if (!fragment.isAdded()) {
            return;
        }
        if (id == 87) {
            fragment.handleResponse(result);
        } else if (id == 53) {
            // Parsed as a raw JsonResponse because only StatsCode and Message are read.
            JsonResponse response = new Gson().fromJson(result, JsonResponse.class);
            if (response.StatsCode == 200) {
                ToastUtil.show(fragment.getActivity(), "已取消收藏");
                fragment.removeCollectedCircle();
            } else {
                ToastUtil.show(fragment.getActivity(), response.Message);
            }
        }
    }

    @Override
    public void onException(BaseException exception, int id) {
        if (!fragment.isAdded()) {
            return;
        }
        // Any failed request, list or removal, also stops the list's loading state.
        NetworkUtil.showNetworkError(fragment.getActivity());
        fragment.listView.stopLoading();
    }
}
