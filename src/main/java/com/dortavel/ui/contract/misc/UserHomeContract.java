package com.dortavel.ui.contract.misc;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.personalcenter.UserInfo;

/**
 * Description：個人首頁旧
 */
public class UserHomeContract {

    /**
     * Loading the home page and cancelling the pending request.
     */
    public interface UserHomePresenter extends MvpPresenter {

        /**
         * 获取个人首页
         */
        void requestUserInfo();

        /**
         * 取消个人首页请求
         */
        void cancelRequest();
    }

    public interface UserHomeView extends ContextView {

        /**
         * 刷新個人首頁
         * @param userInfo 个人首页数据
         */
        void UpDateUserInfoUi(UserInfo userInfo);

        /**
         * Called when the home page cannot be loaded; no detail is passed.
         */
        void onGetHomePageError();
    }

}
