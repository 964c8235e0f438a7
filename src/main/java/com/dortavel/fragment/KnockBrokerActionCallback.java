/*
 * Handles the server's answer once the user responds to a broker's knock on a demand. On a 200
 * reply, the captured entity is updated in place, the adapter redraws, and a peer-to-peer chat
 * with that broker opens. A non-200 reply shows the server's message, and a network failure shows
 * a network-error toast.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.DemandKnockBrokerEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtil;
import com.dortavel.utils.IntentNavigator;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * Reply of answering a knock (request 99): the row is marked answered and the chat with the
 * broker opens.
 */
class KnockBrokerActionCallback implements RequestListener {
    final MyDemandKnockBrokerFragment fragment;
    final int position;
    /**
     * The knock being answered. Its fields are edited directly and then the adapter is told to
     * redraw, without a lookup by position.
     */
    final DemandKnockBrokerEntity entity;

    KnockBrokerActionCallback(final MyDemandKnockBrokerFragment myDemandKnockBrokerFragment, int position, DemandKnockBrokerEntity entity) {
        fragment = myDemandKnockBrokerFragment;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public void onComplete(String content, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        JsonResponse<Object, Object> resp = new Gson().fromJson(content, new TypeToken<JsonResponse<Object, Object>>() {
        }.getType());
        if (resp != null && resp.StatsCode == 200) {
            // KnockStatus 1 is the answered state that the item click listener tests for. The next
            // tap on this row goes straight to the chat instead of answering again.
            entity.KnockStatus = 1;
            entity.IsRead = 1;
            // The redraw runs before the chat opens, so the row already shows as answered and read
            // when the user returns.
            fragment.adapter.notifyDataSetChanged();
            IntentNavigator.startP2PChat(fragment.getActivity(), entity.NeteaseId, entity.BrokerName);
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
