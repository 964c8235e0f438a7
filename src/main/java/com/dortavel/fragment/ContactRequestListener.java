/*
 * Routes ContactFragment's network answers: contact data from the server or from the cache goes to
 * handleContactsResponse, and a successful broker deletion shows a toast and reloads the contacts.
 */
package com.dortavel.fragment;

import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Answers of ContactFragment's requests: 18 the contacts (also from the cache), 8 a broker
 * deleted, after which the contacts are loaded again. The pull indicator stops after each answer.
 */
class ContactRequestListener implements RequestListener {
    final ContactFragment fragment;

    ContactRequestListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String result, int id) {
        if (!fragment.isAdded()) {
            return;
        }
        // Request 18 is handled both here and in onCache, so handleContactsResponse can be called
        // twice for one load, first with the cached data and then with the server's.
        if (id == 18) {
            fragment.handleContactsResponse(result);
        } else if (id == 8) {
            JsonResponse<String, String> response = new Gson().fromJson(result,
                    new TypeToken<JsonResponse<String, String>>() {
                    }.getType());
            if (response.StatsCode == 200) {
                ToastUtil.showToast(fragment.getActivity(), "删除成功");
                // A failed deletion is silent: no message is shown and the list is not reloaded.
                fragment.requestContacts(true);
            }
        }
        // Runs for every id once the fragment is attached, so the pull indicator stops even for
        // ids this listener does not handle.
        fragment.listView.stopLoading();
    }

    @Override
    public void onException(BaseException exception, int id) {
        if (!fragment.isAdded()) {
            return;
        }
        NetworkUtil.showNetworkError(fragment.getActivity());
        fragment.listView.stopLoading();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String result, int id) {
        if (id == 18 && fragment.isAdded()) {
            fragment.handleContactsResponse(result);
        }
    }
}
