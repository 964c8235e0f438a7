/*
 * Handles two replies for the rent demand fragment, told apart by actionId. For 1602 it ends the
 * pull state, then puts a page of AppointmentListEntity into appointments, advances pageIndex and
 * sets canLoadMore. For 1608, after a successful delete, it removes the row at lastRevokeIndex.
 * After both cases the empty view shows exactly when appointments is empty; any other actionId
 * goes straight to that step.
 */
package com.dortavel.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.AppointmentListEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

/**
 * Replies of the rent demand list (1602: page 0 replaces, later pages append) and of deleting a
 * demand (1608: the row chosen for deletion leaves the list).
 */
class AppointmentRequestCallback implements RequestListener {
    /**
     * The fragment holds the shared paging state (pageIndex, canLoadMore) that this callback and
     * the refresh listener both change.
     */
    final RentingLookHouseFragment fragment;

    AppointmentRequestCallback(final RentingLookHouseFragment rentingLookHouseFragment) {
        fragment = rentingLookHouseFragment;
    }

    @Override
    public void onComplete(String content, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        switch (actionId) {
            case 1602: {
                // Stopped before parsing so the spinner ends even when the reply is bad.
                stopLoading();
                JsonResponse<ArrayList<AppointmentListEntity>, Object> resp = new Gson().fromJson(content,
                        new TypeToken<JsonResponse<ArrayList<AppointmentListEntity>, Object>>() {
                        }.getType());
                if (resp != null && resp.StatsCode == 200 && resp.Data != null) {
                    // pageIndex 0 means a pull-down refresh, because the refresh listener resets
                    // it to 0, so the old rows are dropped.
                    if (fragment.pageIndex == 0) {
                        fragment.appointments.clear();
                    }
                    fragment.appointments.addAll(resp.Data);
                    // Advanced only on success, so after a failed page pageIndex still points at
                    // that page.
                    fragment.pageIndex++;
                    // Pages hold 20 rows: a reply of 20 leaves load-more on, while 13 marks the
                    // end; the refresh listener checks canLoadMore before asking again.
                    fragment.canLoadMore = resp.Data.size() >= 20;
                    fragment.listView.setPullLoadEnable(fragment.canLoadMore);
                    fragment.adapter.notifyDataSetChanged();
                } else if (resp != null) {
                    ToastUtil.showToast(fragment.getActivity(), resp.Message);
                }
                break;
            }
            case 1608: {
                JsonResponse<Object, Object> resp = new Gson().fromJson(content, new TypeToken<JsonResponse<Object, Object>>() {
                }.getType());
                if (resp != null && resp.StatsCode == 200) {
                    // The bounds check skips any index outside the list, such as -1, so no row is
                    // removed.
                    int index = fragment.lastRevokeIndex;
                    if (index >= 0 && index < fragment.appointments.size()) {
                        fragment.appointments.remove(index);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    // Reset only when the server confirmed the delete; a failed delete leaves it
                    // as it was.
                    fragment.revokeIndex = -1;
                } else if (resp != null) {
                    ToastUtil.showToast(fragment.getActivity(), resp.Message);
                }
                break;
            }
        }
        // Runs after both actions, so a delete that empties the list also shows the empty view.
        fragment.emptyView.setVisibility(fragment.appointments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void stopLoading() {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

    @Override
    public void onException(BaseException exception, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        // Only the list load starts a pull state; a failed delete just shows the network toast.
        if (actionId == 1602) {
            stopLoading();
        }
        ToastUtil.showNetworkError(fragment.getActivity());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String content, int actionId) {
    }
}
