/*
 * Loads a paged recommendation list from QuestionApi and lets a SearchRecommendModel parse it.
 * loadData sends an empty parameter map, and refreshData sends Start equal to the model's current
 * count. The model reports back through showData, showError and setRefreshState, and each of these
 * forwards only while the EmptyView is attached.
 */
package com.dortavel.search.circle.presenter;

import com.dortavel.api.QuestionApi;
import com.dortavel.base.mvp.BaseMvpPresenter;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.search.SearchRcmdEntity;
import com.dortavel.ui.contract.generic.EmptyContract;
import com.dortavel.search.presenter.SearchRcmdRepository;
import com.dortavel.search.presenter.SearchRecommendModel;
import com.dortavel.net.StringObserver;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchRecommendPresenter extends BaseMvpPresenter
        implements EmptyContract.EmptyPresenter, SearchRecommendModel.SearchRecommendCallback<SearchRcmdEntity> {
    @Override
    public BaseModel createModel() {
        return createRecommendModel();
    }

    public SearchRecommendModel createRecommendModel() {
        // The model is a SearchRcmdRepository built with this presenter as its callback.
        return new SearchRcmdRepository(this);
    }

    /**
     * Cleared before each request, so loadData sends it with no keys at all.
     */
    private HashMap<String, Object> params = new HashMap<>();

    /**
     * No view check before sending. onError checks isUiDetached(), but every response is passed
     * straight to the model.
     */
    private void loadRecommend(HashMap<String, Object> params, final boolean isRefresh) {
        QuestionApi.getTalentList(params, new StringObserver() {
            @Override
            public void onNext(String obj) {
                handleResponse(obj);
            }

            @Override
            public void onError(Throwable e) {
                if (!isUiDetached()) {
                    // Offline failures show loading. Other failures hide it.
                    if (!NetworkUtils.isNetworkConnected(((EmptyContract.EmptyView) getUi()).getContext())) {
                        ((EmptyContract.EmptyView) getUi()).showLoading();
                    } else {
                        ((EmptyContract.EmptyView) getUi()).hideLoading();
                    }
                }
            }

            public void handleResponse(String result) {
                ((SearchRecommendModel) getModel()).handleResponse(result, isRefresh, false);
            }
        });
    }

    @Override
    public void loadData() {
        params.clear();
        loadRecommend(params, false);
    }

    @Override
    public void refreshData() {
        params.clear();
        // With 15 items held, the next request sends Start 15 and isRefresh true.
        int start = ((SearchRecommendModel) getModel()).getCount();
        params.put("Start", start);
        loadRecommend(params, true);

    }

    @Override
    public void setRefreshState(boolean isRefreshComplete, boolean hasMore, boolean isRefreshError) {
        if (!isUiDetached()) {
            ((EmptyContract.EmptyView) getUi()).setRefreshState(isRefreshComplete, hasMore, isRefreshError);
        }
    }

    @Override
    public void showData(ArrayList<SearchRcmdEntity> list) {
        // List results from the model reach the view only while it is attached.
        if (!isUiDetached()) {
            ((EmptyContract.EmptyView) getUi()).showData(list);
        }
    }

    @Override
    public void showError(String error) {
        if (!isUiDetached()) {
            ((EmptyContract.EmptyView) getUi()).showError(error);
        }
    }

}
