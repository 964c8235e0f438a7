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
     * start is the offset of the first post; keyId and type pick the tag, sortType the order.
     */
    interface SearchPresenter extends MvpPresenter {
        void loadListByTag(int start, int keyId, int type, int sortType);
    }

    interface SearchView extends MvpUi {
        void onLoadComplete();

        /**
         * 显示按标签查询的结果
         *
         * @param list    结果
         * @param hasMore 是否还有下一页
         */
        void showTagData(SearchListByTagIdEntity list, boolean hasMore);

        Context getContext();
    }
}
