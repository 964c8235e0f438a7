/*
 * Loads one page of a community's content from CommentApi and shows it in a SubjectSelectView.
 * loadContent starts the request and keeps its observer in subscriber. The observer's callbacks
 * check again that the view and its activity still exist before they parse the JSON with Gson or
 * report a failure. onUiDestroy goes through onDetach, which first releases the view in the base
 * class and then cancels the stored observer.
 */
package com.dortavel.circle.content;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommentApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.JsonCommunityContentEntity;
import com.dortavel.ui.contract.misc.SubjectSelectContract;
import com.dortavel.net.StringObserver;

import java.lang.reflect.Type;

public class CommunityContentPresenter extends BaseUiPresenter implements SubjectSelectContract.SubjectSelectPresenter {
    /**
     * Holds only the newest request's observer. A second loadContent call overwrites it, so
     * onDetach cancels only that request.
     */
    StringObserver subscriber;

    @Override
    public void onUiDestroy(MvpUi ui) {
        onDetach((SubjectSelectContract.SubjectSelectView)ui);
    }

    /**
     * True when there is no view or the view's activity is null. The callbacks below test this
     * before they cast getUi().
     */
    protected boolean isUiDetached(){
        return getUi() == null || ((SubjectSelectContract.SubjectSelectView) getUi()).getActivity() == null;
    }

    @Override
    public void loadContent(final int pageIndex, int communityId) {
        if (isUiDetached()) {
            return;
        }

       // The observer is assigned to subscriber in the same expression that passes it to the API,
       // so it can be cancelled later.
       CommentApi.getUserSubjectList(communityId,pageIndex, subscriber = new StringObserver() {
            @Override
            public void onNext(String o) {
                handleContent(o);
            }

            public void handleContent(String result) {
                if (isUiDetached()) {
                    return;
                }
                Logger2.error("json", result);
                Type type = new TypeToken<JsonResponse<JsonCommunityContentEntity, String>>() {
                }.getType();
                JsonResponse<JsonCommunityContentEntity, String> response = new Gson().fromJson(result, type);
                // Any status other than 200 switches the view to its empty state and shows the
                // server's Message. hideLoading runs after either branch.
                if (response.StatsCode == 200) {
                    ((SubjectSelectContract.SubjectSelectView) getUi()).showContent(response.Data.List, response.Data.PageSize);
                } else {
                    ((SubjectSelectContract.SubjectSelectView) getUi()).showEmpty();
                    ((SubjectSelectContract.SubjectSelectView) getUi()).showError(response.Message);
                }

                ((SubjectSelectContract.SubjectSelectView) getUi()).hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                if (isUiDetached()) {
                    return;
                }
                // On a transport failure the view gets a network error notice. Loading is then
                // hidden and the empty state is shown.
                NetworkUtils.showNetworkError(((SubjectSelectContract.SubjectSelectView) getUi()).getActivity());
                ((SubjectSelectContract.SubjectSelectView) getUi()).hideLoading();
                ((SubjectSelectContract.SubjectSelectView) getUi()).showEmpty();
            }
        });
    }

    public void onDetach(SubjectSelectContract.SubjectSelectView ui) {
        // The base class is told first, then the pending request is cancelled. subscriber is still
        // null if loadContent never ran or returned early.
        super.onUiDestroy(ui);
        if (subscriber != null) {
            subscriber.cancel();
        }
    }

}
