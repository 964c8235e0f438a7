/*
 * Drives the header of a community page: loading its info, sharing it and opening related screens.
 * loadProjectInfo requests the info by community id and hands the raw response to a model built
 * with this presenter as its callback. The model replies through onSuccess with the parsed entity
 * or onError with a message, and both skip a detached view. Network failures show a fixed toast
 * and mark the view with an internet error. The remaining methods act on the view's context or
 * activity: finishing it, starting the search activity, starting sharing, and calling
 * startDongkaTalent with a community id.
 */
package com.dortavel.answerdetails.presenter;

import android.app.Activity;

import com.dortavel.api.CommunityApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.circle.ProjectInfoNewEntity;
import com.dortavel.entity.circle.ShareInfoEntity;
import com.dortavel.circle.contract.CommunityInfoContract;
import com.dortavel.community.presenter.ProjectInfoContract;
import com.dortavel.community.presenter.ProjectInfoPresenter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

/**
 * 页面顶部的圈子信息
 */
public class ProjectSharePresenter extends ModelPresenter implements CommunityInfoContract.CommunityInfoPresenter , ProjectInfoContract.ProjectInfoCallback {
    @Override
    public BaseModel createModel() {
        return  createProjectInfoModel();
    }

    /**
     * The model gets this presenter as its callback, so parsed info arrives in
     * onSuccess(ProjectInfoNewEntity) or onError(String).
     */
    public ProjectInfoContract createProjectInfoModel(){
        return new ProjectInfoPresenter(this);
    }


    /**
     * 加载项目信息
     */
    @Override
    public void loadProjectInfo(int communityId) {

        CommunityApi.getCommunityInfo(new StringObserver(){

            @Override
            public void onError(Throwable e) {
                if (isUiUnavailable())
                    return;
                IntentNavigator.showToast(((CommunityInfoContract.CommunityInfoView) getUi()).getContext(),(Object) "服务器连接失败，请检查网络");
                ((CommunityInfoContract.CommunityInfoView) getUi()).setInternetError();
            }

            @Override
            public void onNext(String o) {
                onSuccess(o);
            }

            // Passes the raw string to the model's loadProjectInfo together with this presenter.
            public void onSuccess(String result) {
                ((ProjectInfoContract) getModel()).loadProjectInfo(result,ProjectSharePresenter.this);
            }
        },communityId);
    }

    /**
     * The view's context is cast to Activity and finished, so the view needs an Activity context.
     */
    @Override
    public void finishPage() {

        if (isUiUnavailable())
            return;

        ((Activity)((CommunityInfoContract.CommunityInfoView) getUi()).getContext()).finish();
    }

    @Override
    public void openShareCenter() {

        if (isUiUnavailable())
            return;

        IntentNavigator.startSearchActivity(((CommunityInfoContract.CommunityInfoView) getUi()).getContext());
    }

    /**
     * 分享项目
     */
   @Override
    public void shareProject(ShareInfoEntity entity) {

        if (isUiUnavailable())
            return;

        // Builds a ShareEntity from the title, description, link and image URL plus the constant
        // 12. It then starts sharing for a result with code 0 from the view cast to Activity.
        ShareEntity shareEntity = new ShareEntity(
                entity.Title,
                entity.Desc,
                entity.Link,
                entity.ImgUrl,
                12);
        IntentNavigator.startShareForResult((Activity) getUi(), shareEntity, 0);

    }

    /**
     * Clears the model's state through its clear method.
     */
    @Override
    public void onCommunityShare() {
        ((ProjectInfoContract) getModel()).clear();
    }

    @Override
    public void openSubject(int communityId, int communityType) {
        if (isUiUnavailable())
            return;
        IntentNavigator.startDongkaTalent(((CommunityInfoContract.CommunityInfoView) getUi()).getContext(), communityId);
    }

    @Override
    public void onError(String msg) {
        if (isUiUnavailable())
            return;
        IntentNavigator.showToast(((CommunityInfoContract.CommunityInfoView) getUi()).getContext(),(Object) msg);
        ((CommunityInfoContract.CommunityInfoView) getUi()).setInternetError();
    }

    @Override
    public void onSuccess(ProjectInfoNewEntity data) {

        if (isUiUnavailable())
            return;

        // A null entity leaves the header unchanged.
        if (data==null)
            return;

        ((CommunityInfoContract.CommunityInfoView) getUi()).showCommunityInfo(data);
    }
    /**
     * The view counts as unavailable whenever LifecycleUtils reports it detached.
     */
    public boolean isUiUnavailable() {
        return LifecycleUtils.isViewDetached((ContextView) getUi());
    }
}
