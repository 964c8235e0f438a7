/*
 * Requests a home-page profile with the fixed arguments 0 and 1 and updates the user-home view.
 * The shared userInfoCallback parses the response with Gson and branches three ways on the status.
 * Status 200 updates the UI with Data, 403 clears the stored user and reports a home-page error,
 * and any other status toasts the server message. cancelRequest cancels the callback, and this
 * presenter does not override onUiDestroy.
 */
package com.dortavel.circle.content;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.personalcenter.UserInfo;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.service.DongdongApplication;
import com.dortavel.ui.contract.misc.UserHomeContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserRepository;

public class UserInfoPresenter extends BaseUiPresenter<UserHomeContract.UserHomeView> implements UserHomeContract.UserHomePresenter {

    /**
     * A single observer is shared by every requestUserInfo call, so cancelRequest can cancel it.
     */
    private StringObserver userInfoCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            onResult(o);
        }

        public void onResult(String json) {
            if (LifecycleUtils.isViewDetached(getUi())) {
                return;
            }

            JsonResponse<UserInfo, Object> userInfoResponse = new Gson()
                    .fromJson(json, new TypeToken<JsonResponse<UserInfo, Object>>() {
                    }.getType());

            if (userInfoResponse.StatsCode == 200) {
                getUi().UpDateUserInfoUi(userInfoResponse.Data);
            } else if (userInfoResponse.StatsCode == 403) {
                UserRepository userRepository = new UserRepository(DongdongApplication.getInstance());
                userRepository.clearUser();
                getUi().onGetHomePageError();
            } else {
                IntentNavigator.showToast(getUi().getContext(), (Object) userInfoResponse.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isViewDetached(getUi())){
                return;
            }
            // The network-check string is read from application resources, and the toast uses the
            // view's context.
            IntentNavigator.showToast(getUi().getContext(),
                    (Object) DongdongApplication.getInstance().getResources().getString(R.string.check_your_network_connection));
        }
    };

    @Override
    public void requestUserInfo() {
        UserApi.getHomePage(0, 1,userInfoCallback);
    }

    @Override
    public void cancelRequest() {
        // This is the only cleanup hook here, so the view must call it itself when it is torn
        // down.
        userInfoCallback.cancel();
    }

}
