package com.dortavel.ui.contract.generic;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.search.SearchListByTagIdEntity;

/**
 * Description：搜索旧
 */
public interface SearchContract {

    /**
     * pageIndex and pageSize pick the page of results for the given city and search type.
     */
    interface SearchPresenter extends MvpPresenter {

        /**
         * 搜索
         */
        void search(int cityId, int searchType, int pageIndex, int pageSize);
    }

    interface SearchView extends MvpUi {

        /**
         * Empties the shown results.
         */
        void clearResults();

        /**
         * 展示搜索列表数据
         *
         * @param searchListByTagIdEntity 搜索列表实体
         * @param isKey                   类型
         */
        void showSearchResult(SearchListByTagIdEntity searchListByTagIdEntity, boolean isKey);

        /**
         * Extends MvpUi, so it declares getContext itself.
         */
        Context getContext();
    }
}
