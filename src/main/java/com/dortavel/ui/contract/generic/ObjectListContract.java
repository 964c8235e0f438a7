package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;

import java.util.List;

/**
 * Description：獲取列表(會員名片)
 */
public interface ObjectListContract {

    /**
     * 獲取列表(會員名片)
     */
    interface ObjectListPresenter extends MvpPresenter {

        /**
         * 加载列表数据(会员名片)
         *
         * @param type             会员名片查询类型
         * @param name             会员名片查询名称
         */
        void loadObjects(int type, String name);
    }

    /**
     * 獲取列表(會員名片)
     */
    interface ObjectListView extends ContextView {

        /**
         * 显示名片列表数据
         *
         * @param objects  名片列表数据数据
         * @param isAdd    是否是首頁加彔
         * @param pageSize 名片列表幾頁
         */
        void showObjects(List<Object> objects, boolean isAdd, int pageSize);
    }
}
