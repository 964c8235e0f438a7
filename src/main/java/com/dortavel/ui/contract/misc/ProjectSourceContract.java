package com.dortavel.ui.contract.misc;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.house.ProjectSourceItem;

import java.util.List;

/**
 * Description：樓盤房源旧
 */
public interface ProjectSourceContract {
    /**
     * 樓盤房源Presenter
     */
    interface ProjectSourcePresenter extends MvpPresenter {

        /**
         * 加彔房源列表
         *
         * @param pageIndex  頁面索引
         * @param sourceType 房源类型
         * @param userId     用户Id
         */
        void loadProjectSources(int pageIndex, int sourceType, int userId);
    }

    /**
     * 樓盤房源View
     */
    interface ProjectSourceView extends ContextView {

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
         * 展示楼盘房源数据
         *
         * @param items    楼盘房源数据列表
         * @param pageSize 每頁条数
         */
        void showSourceList(List<ProjectSourceItem> items, int pageSize);

    }
}
