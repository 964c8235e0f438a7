/*
 * Drives a paged list of the current user's fans. Parameters built here go to FansApi.fansList,
 * and the raw JSON goes to a SearchFansContract model. The model reports back through showData,
 * showError and setRefreshState, and each of these reaches the PagedViewB only while it is
 * attached. loadData asks from offset 0, refreshData from the model's current count, and both send
 * FansType 1. loadInitial asks the model for recent invites when a network is present, and
 * onRecentChanged starts over with loadData.
 */
package com.dortavel.search.circle.presenter;

import com.dortavel.api.FansApi;
import com.dortavel.base.mvp.BaseMvpPresenter;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.ui.contract.generic.PagedContractB;
import com.dortavel.search.presenter.SearchFansContract;
import com.dortavel.net.StringObserver;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFansPresenter extends BaseMvpPresenter
        implements PagedContractB.PagedPresenterB, SearchFansContract.SearchFansCallback<SearchInviteUser> {
    /**
     * Request parameters shared by both load paths. The map is cleared and rebuilt before every
     * request.
     */
    private HashMap<String, Object> params = new HashMap<>();

    @Override
    public BaseModel createModel() {
        return createFansModel();
    }

    public SearchFansContract createFansModel() {
        // The model is a SearchFansPresenter from another package, constructed with this presenter
        // as its callback.
        return new com.dortavel.search.presenter.SearchFansPresenter(this);
    }

    public void loadFans(HashMap<String, Object> params, final int type, final boolean isRefresh) {
        // A request is sent only when isUiDetached() returns false. The view updates below follow the
        // same rule.
        if (isUiDetached()) {
            return;
        }
        FansApi.fansList(new StringObserver() {
            @Override
            public void onNext(String result) {
                // The model does its own parsing. The third parseData argument is true here, where
                // the followed-list presenter passes false.
                Logger2.info("SearchFansPresenter", result);
                ((SearchFansContract) getModel()).parseData(result, isRefresh, true);
            }

            @Override
            public void onError(Throwable e) {
                if (!isUiDetached()) {
                    // Offline failures leave the view showing loading. Other failures only hide
                    // loading.
                    if (!NetworkUtils.isNetworkConnected(((PagedContractB.PagedViewB) getUi()).getContext())) {
                        ((PagedContractB.PagedViewB) getUi()).showLoading();
                    } else {
                        ((PagedContractB.PagedViewB) getUi()).hideLoading();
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
        // FansType 1 is added again after every clear, so both the first load and each
        // continuation send it.
        params.put("FansType", 1);
        loadFans(params, 0, false);
    }

    @Override
    public void refreshData() {
        params.clear();
        // Offset for the next page. With 30 items held, Start is 30 and isRefresh is true.
        int start = ((SearchFansContract) getModel()).getCount();
        int userId = getUser().getUserId();
        params.put("UserId", userId);
        params.put("Start", start);
        params.put("FansType", 1);
        loadFans(params, 0, true);

    }

    @Override
    public void setRefreshState(boolean isRefreshComplete, boolean hasMore, boolean isRefreshError) {
        if (!isUiDetached()) {
            ((PagedContractB.PagedViewB) getUi()).setRefreshState(isRefreshComplete, hasMore, isRefreshError);
        }
    }

    @Override
    public void showData(ArrayList<SearchInviteUser> list) {
        if (!isUiDetached()) {
            ((PagedContractB.PagedViewB) getUi()).showData(list);
        }
    }

    @Override
    public void showError(String error) {
        if (!isUiDetached()) {
            ((PagedContractB.PagedViewB) getUi()).showError(error);
        }
    }

    @Override
    public void loadInitial() {
        // The view and its context must both exist, because the connectivity check reads that
        // context.
        if (getUi() == null || ((PagedContractB.PagedViewB) getUi()).getContext() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(((PagedContractB.PagedViewB) getUi()).getContext())) {
            ((PagedContractB.PagedViewB) getUi()).showLoading();
        } else {
            int userId = getUser().getUserId();
            ((SearchFansContract) getModel()).loadRecentInvites(userId);
        }
    }

    @Override
    public void onRecentChanged() {
        // A change in recent invites reloads the fans list from the first page.
        loadData();
    }

}
