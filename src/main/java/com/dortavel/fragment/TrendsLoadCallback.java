/*
 * Applies the result of one new-house list request to the fragment's list, adapter, empty layout
 * and pull-to-load state. TrendsRefreshListener sets pageIndex before each request. When an append
 * in mode 2 fails, this callback steps pageIndex back, so the next pull-up asks for the same page
 * again.
 */
package com.dortavel.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.NewHouseListEntity;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

/**
 * 新房列表（904）的回调。mode 1 替换列表，mode 2 追加下一页；满一页才允许继续上拉加载。
 */
class TrendsLoadCallback implements RequestListener {
    private final NewHouseTrendsFragment fragment;
    private final int mode;

    TrendsLoadCallback(NewHouseTrendsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onComplete(String result, int id) {
        fragment.dismissLoadingDialog();
        // The dialog is dismissed first so it closes even after the fragment has left its
        // activity; after that point, a detached fragment's views are not touched.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        JsonResponse<ArrayList<NewHouseListEntity>, Object> response = new Gson().fromJson(result,
                new TypeToken<JsonResponse<ArrayList<NewHouseListEntity>, Object>>() {
                }.getType());
        // A non-200 status changes no rows; only the page number of an append is rolled back.
        if (response.StatsCode != 200) {
            if (mode == 2) {
                fragment.pageIndex--;
            }
            ToastUtil.showToast(fragment.getActivity(), response.Message);
            return;
        }
        if (mode == 1) {
            fragment.entities.clear();
        }
        // Null Data counts as an empty page. Pull-up stays on only after a full page: if pageSize
        // were 20, a page of 20 rows keeps it on and a page of 7 turns it off.
        int size = response.Data == null ? 0 : response.Data.size();
        if (size > 0) {
            fragment.entities.addAll(response.Data);
        }
        fragment.listView.setPullLoadEnable(size >= fragment.pageSize);
        fragment.emptyLayout.setVisibility(fragment.entities.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onException(BaseException exception, int id) {
        fragment.dismissLoadingDialog();
        if (!fragment.isAdded()) {
            return;
        }
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        if (mode == 2) {
            fragment.pageIndex--;
        }
        NetworkUtil.showError(fragment.getActivity());
    }

    @Override
    public void onCancel() {
        fragment.dismissLoadingDialog();
    }

    @Override
    public void onCache(String result, int id) {
    }
}
