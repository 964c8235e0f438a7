/*
 * Parses the answers to the collected-topic requests. For 1005 it builds a new topics list,
 * replacing the old rows on loadMode 1 and appending to them otherwise, then posts message 1 with
 * the page size to the fragment's handler, which updates the views. For 1003 a successful answer
 * removes the selected topic, and failures show the server message or a network error.
 */
package com.dortavel.fragment;

import android.os.Message;

import com.dortavel.entity.CollectionTopicEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏话题页的请求回调：1005 一页收藏的话题（loadMode 1 替换、2 追加），1003 删除收藏成功后从列表移除
 */
class CollectionTopicRequestListener implements RequestListener {
    final CollectionDongCircleTopicFragment fragment;

    CollectionTopicRequestListener(CollectionDongCircleTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String result, int id) {
        // An answer can arrive after the fragment is detached, when getActivity may return null.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.cancleLoadingDialog();
        if (id == 1005) {
            JsonResponse<List<CollectionTopicEntity>, Object> response = new Gson().fromJson(result,
                    new TypeToken<JsonResponse<List<CollectionTopicEntity>, Object>>() {
                    }.getType());
            int size = 0;
            if (response.StatsCode == 200 && response.Data != null) {
                // A fresh list is filled instead of editing the current one, so the adapter keeps
                // its old data until the handler calls setData.
                List<CollectionTopicEntity> topics = new ArrayList<>(fragment.loadMode == 1 ? new ArrayList<CollectionTopicEntity>() : fragment.topics);
                topics.addAll(response.Data);
                fragment.topics = topics;
                // size stays 0 when the request failed or Data is null, which makes the handler
                // turn load-more off; a 200 answer with null Data shows no toast.
                size = response.Data.size();
            } else if (response.StatsCode != 200) {
                ToastUtil.show(fragment.getActivity(), response.Message);
            }
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = size;
            // The message is sent on success and on failure, so the pull indicators stop either
            // way.
            fragment.handler.sendMessage(msg);
        } else if (id == 1003) {
            JsonResponse response = new Gson().fromJson(result, JsonResponse.class);
            if (response.StatsCode == 200) {
                fragment.removeSelectedTopic();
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
        fragment.cancleLoadingDialog();
        NetworkUtil.showNetworkError(fragment.getActivity());
        fragment.listView.stopLoadMore();
        fragment.listView.stopRefresh();
    }
}
