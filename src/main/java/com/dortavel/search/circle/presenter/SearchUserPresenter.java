/*
 * Searches users by nickname. One observer, subscriber, handles every request and forwards
 * responses to a SearchInviteContract model. The model calls back into showData, showError and
 * setRefreshState. The KeyWord entry in params is the shared state: setText stores it, loadData
 * sends whatever params hold, search replaces params with just the new keyword, and getText reads
 * it back.
 */
package com.dortavel.search.circle.presenter;

import com.dortavel.api.UserApi;
import com.dortavel.base.mvp.BaseMvpPresenter;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.search.SearchInviteUserEntity;
import com.dortavel.ui.contract.generic.TextContract;
import com.dortavel.search.presenter.SearchInviteContract;
import com.dortavel.net.StringObserver;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchUserPresenter extends BaseMvpPresenter
        implements TextContract.TextPresenter, SearchInviteContract.SearchInviteCallback<SearchInviteUserEntity> {
    @Override
    public BaseModel createModel() {
        return createInviteModel();
    }

    public SearchInviteContract createInviteModel() {
        // The model is a SearchInvitePresenter from another package, built with this presenter as
        // its callback.
        return new com.dortavel.search.presenter.SearchInvitePresenter(this);
    }

    private HashMap<String, Object> params = new HashMap<>();

    @Override
    public void loadData() {
        if (isUiDetached()) {
            return;
        }
        // Sends params as they stand, so a KeyWord stored earlier by setText or search is reused.
        UserApi.searchByNickName(params, subscriber);
    }

    /**
     * Created once per presenter and reused for all requests, so overlapping searches share these
     * callbacks.
     */
    private StringObserver subscriber = new StringObserver() {

        @Override
        public void onNext(String obj) {
            handleResponse(obj);
        }

        @Override
        public void onError(Throwable e) {
            if (!isUiDetached()) {
                // Offline failures show loading. Other failures only hide it.
                if (!NetworkUtils.isNetworkConnected(((TextContract.TextView2) getUi()).getContext())) {
                    ((TextContract.TextView2) getUi()).showLoading();
                } else {
                    ((TextContract.TextView2) getUi()).hideLoading();
                }
            }
        }

        // Responses go to the model without a detach check. The view-facing callbacks make that
        // check.
        public void handleResponse(String result) {
            ((SearchInviteContract) getModel()).parseData(result, false, false);
        }
    };

    @Override
    public void search(String text) {
        if (isUiDetached()) {
            return;
        }
        // Clearing first leaves KeyWord as the only parameter sent.
        params.clear();
        params.put("KeyWord", text);
        UserApi.searchByNickName(params, subscriber);
    }


    @Override
    public void setRefreshState(boolean isRefreshComplete, boolean hasMore, boolean isRefreshError) {
        if (!isUiDetached()) {
            ((TextContract.TextView2) getUi()).setRefreshState(isRefreshComplete, hasMore, isRefreshError);
        }
    }

    @Override
    public void showData(ArrayList<SearchInviteUserEntity> list) {
        if (!isUiDetached()) {
            ((TextContract.TextView2) getUi()).showData(list);
        }
    }

    @Override
    public void showError(String error) {
        if (!isUiDetached()) {
            ((TextContract.TextView2) getUi()).showError(error);
        }
    }

    /**
     * Does nothing. New results come only from loadData or search.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public void setText(String text) {
        params.put("KeyWord", text);
    }

    @Override
    public String getText() {
        // Returns null until setText or search has stored a keyword.
        return (String) params.get("KeyWord");
    }

}
