package com.dortavel.ui.contract.misc;

import android.app.Activity;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.circle.SubjectListEntity;

import java.util.ArrayList;

/**
 * Description：话题列表旧
 */
public interface SubjectSelectContract {

    /**
     * 话题列表Presenter
     */
    interface SubjectSelectPresenter extends MvpPresenter {

        /**
         * 加彔话题列表
         *
         * @param pageIndex 頁面索引
         * @param userId    用户Id
         */
        void loadContent(int pageIndex, int userId);
    }

    /**
     * 话题列表View
     */
    interface SubjectSelectView extends MvpUi {

        /**
         * 展示空内容提示
         */
        void showEmpty();

        /**
         * 隿藏加彔提示
         */
        void hideLoading();

        /**
         * 错误提示
         */
        void showError(String message);

        /**
         * 展示话题列表数据
         *
         * @param items    话题列表数据
         * @param pageSize 每頁条数
         */
        void showContent(ArrayList<SubjectListEntity> items, int pageSize);

        /**
         * 获取Activity对象
         */
        Activity getActivity();
    }
}
