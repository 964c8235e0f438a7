/*
 * Passes community list requests and collection toggles to a model and routes its callbacks to a
 * fragment-backed view. loadCommunities hands raw data and the loading flag to the model, which
 * replies with onCommunityList. collectCommunity asks the model to flip a community's IsCollection
 * state, and the model answers with onCollectSuccess or onCollectFailed. Every method except
 * loadCommunities first checks that the view exists and its fragment is added.
 */
package com.dortavel.answerdetails.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.entity.circle.ChildCommunityEntity;
import com.dortavel.entity.circle.ParentCommunityEntity;
import com.dortavel.circle.contract.CommunityListContract;

import java.util.ArrayList;

/**
 * 社区列表业务逻辑
 */
public class CommunityListPresenter extends ModelPresenter implements CommunityListContract.CommunityListPresenter, com.dortavel.community.presenter.CommunityListContract.CommunityListCallback {
    @Override
    public BaseModel createModel() {
        return createListModel();
    }

    public com.dortavel.community.presenter.CommunityListContract createListModel() {
        return new com.dortavel.community.presenter.CommunityListPresenter(this);
    }


    /**
     * True when there is no view, the view has no fragment, or the fragment is not added to its
     * host, so callbacks arriving after removal do nothing.
     */
    private boolean isUiUnavailable() {
        return getUi() == null || ((CommunityListContract.CommunityListView) getUi()).getFragment() == null
                || !((CommunityListContract.CommunityListView) getUi()).getFragment().isAdded();
    }

    /**
     * Forwards straight to the model; the list arrives later through onCommunityList.
     */
    @Override
    public void loadCommunities(String data, boolean showLoading) {
        ((com.dortavel.community.presenter.CommunityListContract) getModel()).showCommunityList(data, showLoading);
    }

    @Override
    public void onCommunityList(ArrayList<ParentCommunityEntity> list) {
        if (isUiUnavailable())
            return;
        ((CommunityListContract.CommunityListView) getUi()).showParentList(list);
    }

    @Override
    public void collectCommunity(ChildCommunityEntity communityEntity) {
        // Sends the application context, the community id and the inverse of IsCollection. For
        // example, a community with IsCollection true is sent false.
        if (isUiUnavailable())
            return;
        ((com.dortavel.community.presenter.CommunityListContract) getModel()).fetchCommunityList(
                ((CommunityListContract.CommunityListView) getUi()).getContext().getApplicationContext(),
                communityEntity.CommunityId, !communityEntity.IsCollection);
    }

    @Override
    public void onCollectSuccess(String msg) {
        if (isUiUnavailable())
            return;
        ((CommunityListContract.CommunityListView) getUi()).onChildDataLoaded();
    }

    @Override
    public void onCollectFailed(String msg) {
        if (isUiUnavailable())
            return;
        ((CommunityListContract.CommunityListView) getUi()).showError(msg);
    }
}
