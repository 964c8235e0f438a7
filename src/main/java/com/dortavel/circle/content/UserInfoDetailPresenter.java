/*
 * Fetches one user's home-page profile and shows it on the user-info view. requestUserInfoDetail
 * passes the userId and a fixed 0 to UserApi.getHomePage, along with the shared
 * userInfoDetailCallback. The response is parsed with Gson. Status 200 with data shows the
 * profile, while anything else toasts the message and also reports it as an API error. The loading
 * dialog is dismissed on every path that passes the detached check. onUiDestroy goes through
 * releaseView, which detaches and cancels the callback.
 */
package com.dortavel.circle.content;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.personalcenter.UserInfo;
import com.dortavel.net.StringObserver;
import com.dortavel.ui.contract.misc.UserInfoContract;
import com.dortavel.utils.LifecycleUtils;

public class UserInfoDetailPresenter extends BaseUiPresenter implements UserInfoContract.UserInfoPresenter {


    /**
     * A single observer is created with the presenter and shared by every request, so releaseView
     * has one instance to cancel.
     */
    private StringObserver userInfoDetailCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            onResult(o);
        }

        public void onResult(String json) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi())) {
                return;
            }

            Logger2.e("UserInfoss", json);
            JsonResponse<UserInfo, String> userDetailResult = new Gson()
                    .fromJson(json, new TypeToken<JsonResponse<UserInfo, String>>() {
                    }.getType());
            // Both a 200 status and non-null Data are required. A 200 response without Data takes
            // the error branch.
            if (userDetailResult.StatsCode == 200 && userDetailResult.Data != null) {
                ((UserInfoContract.UserInfoView) getUi()).showUserInfo(userDetailResult.Data);
            } else {
                ((UserInfoContract.UserInfoView) getUi()).toast(userDetailResult.Message);
                ((UserInfoContract.UserInfoView) getUi()).showApiError(userDetailResult.Message);
            }
            ((UserInfoContract.UserInfoView) getUi()).toCancleLoadingDialog();
        }


        @Override
        public void onError(Throwable e) {
            // On failure, the dialog is dismissed first, then the exception message is toasted,
            // then isShowLoadView is called.
            if (LifecycleUtils.isViewDetached((ContextView) getUi())){
                return;
            }
            ((UserInfoContract.UserInfoView) getUi()).toCancleLoadingDialog();
            ((UserInfoContract.UserInfoView) getUi()).toast(e.getMessage());
            ((UserInfoContract.UserInfoView) getUi()).isShowLoadView();
        }
    };

    @Override
    public void onUiDestroy(MvpUi view) {
        releaseView((UserInfoContract.UserInfoView) view);
    }

    @Override
    public void requestUserInfoDetail(int userId) {
        // Unlike the handlers, this sends without checking the view. The detached check happens
        // only when the response or error arrives.
        UserApi.getHomePage(userId, 0, userInfoDetailCallback);
    }

    /**
     * The base class detaches the view before the observer is cancelled.
     */
    public void releaseView(UserInfoContract.UserInfoView view) {
        super.onUiDestroy(view);
        userInfoDetailCallback.cancel();
    }
}
