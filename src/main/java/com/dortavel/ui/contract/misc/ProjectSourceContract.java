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
         * @param estateId  樓盤Id
         * @param pageSize  每頁条数
         * @param pageIndex 頁面索引
         */
        void loadProjectSource(int estateId, int pageSize, int pageIndex);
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
        void showError(String error);

        /**
         * 展示楼盘房源数据
         *
         * @param items     楼盘房源数据列表
         * @param totalPage 总共多少页
         */
        void showProjectList(List<ProjectSourceItem> items, int totalPage);

    }
}
