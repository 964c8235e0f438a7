package com.dortavel.ui.contract.misc;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.personalcenter.UserInfoGroupList;

/**
 * Description：用戶/群組/分類旧
 */
public interface UserGroupContract {

    /**
     * 用戶/群組/分類Presenter
     */
    interface UserGroupPresenter extends MvpPresenter {

        /**
         * 加彔列表
         */
        void loadGroupList(int postMemberid);
    }

    /**
     * 用戶/群組/分類View
     */
    interface UserGroupView extends ContextView {

        /**
         * 展示加彔提示
         */
        void showProgress();

        /**
         * 隿藏加彔提示
         */
        void hideProgress();

        /**
         * 错误提示
         */
        void showMessage(String error);

        /**
         * 创建/加入群组列表
         *
         * @param datas 群组列表数据
         */
        void showGroupList(UserInfoGroupList datas);


    }
}
