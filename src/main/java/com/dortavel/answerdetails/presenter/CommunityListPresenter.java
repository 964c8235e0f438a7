package com.dortavel.answerdetails.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.entity.circle.ChildCommunityEntity;
import com.dortavel.entity.circle.ParentCommunityEntity;
import com.dortavel.module.contract.circle.CommunityListContract;
import com.dortavel.module.model.circle.CommunityListModel;
import com.dortavel.module.model.circle.CommunityListRepository;

import java.util.ArrayList;

/**
 * 社区列表业务逻辑
 */
public class CommunityListPresenter extends ModelPresenter implements CommunityListContract.CommunityListPresenter, CommunityListModel.CommunityListCallback {
    @Override
    public BaseModel createModel() {
        return createListModel();
    }

    public CommunityListModel createListModel() {
        return new CommunityListRepository(this);
    }


    /**
     * The view counts as gone when there is no UI, no fragment, or the fragment is not added.
     * Every callback below checks this before touching the view.
     */
    private boolean isUiUnavailable() {
        return getUi() == null || ((CommunityListContract.CommunityListView) getUi()).getFragment() == null
                || !((CommunityListContract.CommunityListView) getUi()).getFragment().isAdded();
    }

    /**
     * Passes straight through to the model; the view is not checked here.
     */
    @Override
    public void loadCommunityList(String data, boolean showLoading) {
        ((CommunityListModel) getModel()).showCommunityList(data, showLoading);
    }

    @Override
    public void showParentList(ArrayList<ParentCommunityEntity> list) {
        if (isUiUnavailable())
            return;
        ((CommunityListContract.CommunityListView) getUi()).setParentList(list);
    }

    /**
     * Toggles the collection: the model is asked for the opposite of the entity's current
     * IsCollection. It is given the application context, which outlives the view.
     */
    @Override
    public void collectCommunity(ChildCommunityEntity communityEntity) {
        if (isUiUnavailable())
            return;
        ((CommunityListModel) getModel()).fetchCommunityList(
                ((CommunityListContract.CommunityListView) getUi()).getContext().getApplicationContext(),
                communityEntity.CommunityId, !communityEntity.IsCollection);
    }

    @Override
    public void onEmpty(String msg) {
        if (isUiUnavailable())
            return;
        ((CommunityListContract.CommunityListView) getUi()).showEmpty();
    }

    @Override
    public void onError(String msg) {
        if (isUiUnavailable())
            return;
        ((CommunityListContract.CommunityListView) getUi()).showError(msg);
    }
}
