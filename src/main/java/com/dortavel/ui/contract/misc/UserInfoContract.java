/*
 * Declares fetching a member's profile by id, and the view calls for showing the profile, a toast,
 * an API error message, and showing or closing the loading view.
 */
package com.dortavel.ui.contract.misc;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.personalcenter.UserInfo;

/**
 * Description：用戶資料
 */
public interface UserInfoContract {

    /**
     * 用戶資料Presenter
     */
    interface UserInfoPresenter extends MvpPresenter {

        void requestUserInfoDetail(int postMemberId);
    }

    /**
     * 用戶資料View
     */
    interface UserInfoView extends ContextView {

        void toast(String string);

        /**
         * 用戶資料View
         *
         * @param userInfo 用戶資料
         */
        void showUserInfo(UserInfo userInfo);

        /**
         * API error text has its own call, separate from toast.
         */
        void showApiError(String mssage);

        void toCancleLoadingDialog();

        void isShowLoadView();
    }
}
