/*
 * Drives a paged list of the current user's followed accounts. The presenter fills request
 * parameters, FansApi fetches the list, and the raw JSON goes to a SearchAttentionContract model.
 * The model calls back into showData, showError and setRefreshState, and each of these forwards to
 * the PagedView only while it is attached. loadData starts at offset 0, refreshData continues from
 * the model's current count, and onRecentChanged reloads from 0. loadInitial asks the model for
 * recent invites when the network is up.
 */
package com.dortavel.search.circle.presenter;

import com.dortavel.api.FansApi;
import com.dortavel.base.mvp.BaseMvpPresenter;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.ui.contract.generic.PagedContract;
import com.dortavel.search.presenter.SearchAttentionContract;
import com.dortavel.net.StringObserver;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAttentionPresenter extends BaseMvpPresenter
        implements PagedContract.PagedPresenter, SearchAttentionContract.SearchAttentionCallback<SearchInviteUser> {
    /**
     * Shared request parameters. loadData and refreshData clear and refill the map before each
     * request, so no key carries over from a previous call.
     */
    private HashMap<String, Object> params = new HashMap<>();

    @Override
    public BaseModel createModel() {
        return createAttentionModel();
    }

    public SearchAttentionContract createAttentionModel() {
        // The model is a class named SearchAttentionPresenter from another package, built with
        // this presenter as its callback.
        return new com.dortavel.search.presenter.SearchAttentionPresenter(this);
    }

    public void loadAttention(HashMap<String, Object> params, final int type, final boolean isRefresh) {
        // A request is sent only when isUiDetached() returns false. The view updates below follow the
        // same rule.
        if (isUiDetached()) {
            return;
        }
        FansApi.allAttentionList(new StringObserver() {
            @Override
            public void onNext(String result) {
                // The response goes to the model without a detach check here. The model's
                // callbacks into this presenter make that check.
                Logger2.info("SearchAttentionP", result);
                ((SearchAttentionContract) getModel()).parseData(result, isRefresh, false);
            }

            @Override
            public void onError(Throwable e) {
                if (!isUiDetached()) {
                    // When offline, the view shows its loading state. Other failures only hide
                    // loading, and the exception is not shown.
                    if (!NetworkUtils.isNetworkConnected(((PagedContract.PagedView) getUi()).getContext())) {
                        ((PagedContract.PagedView) getUi()).showLoading();
                    } else {
                        ((PagedContract.PagedView) getUi()).hideLoading();
                    }
                }
            }

        }, params);
    }

    @Override
    public void loadData() {
        params.clear();
        int userId = getUser().getUserId();
        params.put("UserId", userId);
        params.put("Start", 0);
        loadAttention(params, 0, false);
    }

    @Override
    public void refreshData() {
        params.clear();
        // Start is the number of items the model already holds. For example, 20 loaded items make
        // the next request start at 20, sent with isRefresh true.
        int start = ((SearchAttentionContract) getModel()).getCount();
        int userId = getUser().getUserId();
        params.put("UserId", userId);
        params.put("Start", start);
        loadAttention(params, 0, true);

    }

    @Override
    public void setRefreshState(boolean isRefreshComplete, boolean hasMore, boolean isRefreshError) {
        if (!isUiDetached()) {
            ((PagedContract.PagedView) getUi()).setRefreshState(isRefreshComplete, hasMore, isRefreshError);
        }
    }

    @Override
    public void showData(ArrayList<SearchInviteUser> list) {
        if (!isUiDetached()) {
            ((PagedContract.PagedView) getUi()).showData(list);
        }
    }

    @Override
    public void showError(String error) {
        if (!isUiDetached()) {
            ((PagedContract.PagedView) getUi()).showError(error);
        }
    }

    @Override
    public void loadInitial() {
        // Needs both a view and its context, because the network check below reads the context.
        if (getUi() == null || ((PagedContract.PagedView) getUi()).getContext() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(((PagedContract.PagedView) getUi()).getContext())) {
            ((PagedContract.PagedView) getUi()).showLoading();
        } else {
            int userId = getUser().getUserId();
            ((SearchAttentionContract) getModel()).loadRecentInvites(userId);
        }
    }

    @Override
    public void onRecentChanged() {
        // Any change to recent invites restarts the list from offset 0.
        loadData();
    }

}
