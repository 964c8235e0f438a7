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
         * 加载圈子搜索结果
         *
         * @param pageStart 起始位置
         * @param keywords  关键词
         */
        void loadCircles(int pageStart, String keywords);
    }

    /**
     * 獲取列表(會員名片)
     */
    interface ObjectListView extends ContextView {

        /**
         * 显示圈子列表数据
         *
         * @param circles  圈子列表数据
         * @param hasMore  是否还有下一页
         * @param pageSize 每页条数
         */
        void showCircles(List<Object> circles, boolean hasMore, int pageSize);
    }
}
