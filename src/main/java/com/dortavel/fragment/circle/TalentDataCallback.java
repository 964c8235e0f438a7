/*
 * Applies one talent-list response to DongkaTalentFragment's loading view, recycler view, talents
 * list and adapter. The fragment's pageIndex chooses between replacing and appending, and page 0
 * clears talents first. On a non-200 status or an error, a pageIndex above 0 is stepped back by
 * one, so the next load more asks for the same page again.
 */
package com.dortavel.fragment.circle;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponseList;
import com.dortavel.entity.circle.DongkaTalentEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;

/**
 * Result of Question/GetTalentList for one tab: page 0 replaces the list, later pages append. A
 * page shorter than pageSize ends loading more.
 */
class TalentDataCallback extends StringObserver {
    private final DongkaTalentFragment fragment;

    TalentDataCallback(DongkaTalentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(String result) {
        // A detached fragment gets no view updates.
        if (!fragment.isAdded()) {
            return;
        }
        JsonResponseList<DongkaTalentEntity, Object> response = new Gson().fromJson(result,
                new TypeToken<JsonResponseList<DongkaTalentEntity, Object>>() {
                }.getType());
        // The loader and the indicators are reset before the status check, so a failed response
        // also ends refresh and load more.
        fragment.loadingView.setVisibility(View.GONE);
        fragment.recyclerView.setVisibility(View.VISIBLE);
        fragment.recyclerView.refreshComplete();
        fragment.recyclerView.loadMoreComplete();
        if (response.StatsCode != 200) {
            if (fragment.pageIndex > 0) {
                fragment.pageIndex--;
            }
            IntentNavigator.showToast(fragment.getActivity(), response.Message);
            return;
        }
        // A missing Data or List counts as an empty page.
        java.util.List<DongkaTalentEntity> list = response.Data == null || response.Data.List == null ? new ArrayList<DongkaTalentEntity>() : response.Data.List;
        if (fragment.pageIndex == 0) {
            fragment.talents.clear();
        }
        fragment.talents.addAll(list);
        fragment.adapter.notifyDataSetChanged();
        // A short page ends loading more: if pageSize were 20, a page of 20 items keeps it on and
        // a page of 12 calls noMoreLoading.
        if (list.size() < fragment.pageSize) {
            fragment.recyclerView.noMoreLoading();
        } else {
            fragment.recyclerView.setLoadingMoreEnabled(true);
        }
        // When no rows remain, the loader is shown again in mode 6.
        if (fragment.talents.isEmpty()) {
            fragment.loadingView.setMode(6);
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.pageIndex > 0) {
            fragment.pageIndex--;
        }
        fragment.recyclerView.refreshComplete();
        fragment.recyclerView.loadMoreComplete();
        // With no rows, the loader shows the error in mode -1; with rows, only a toast appears and
        // the list stays.
        if (fragment.talents.isEmpty()) {
            fragment.loadingView.setMode(-1);
            fragment.loadingView.setVisibility(View.VISIBLE);
        } else {
            IntentNavigator.showToast(fragment.getActivity(), "服务器连接失败，请检查网络");
        }
    }
}
