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
         * @param typ      搜索类型
         * @param pageSize 每頁条数
         */
        void loadSubjects(int typ, int pageSize);
    }

    /**
     * 话题列表View
     */
    interface SubjectSelectView extends MvpUi {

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
        void showError(String message);

        /**
         * 展示话题列表数据
         *
         * @param items      话题列表数据
         * @param totalCount 总数量
         */
        void showSubjects(ArrayList<SubjectListEntity> items, int totalCount);

        /**
         * 获取Activity对象
         */
        Activity getActivity();
    }
}
