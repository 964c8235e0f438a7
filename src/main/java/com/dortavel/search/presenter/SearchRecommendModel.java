package com.dortavel.search.presenter;

import com.dortavel.base.mvp.contract.BaseListView;
import com.dortavel.base.mvp.contract.BaseView;

public interface SearchRecommendModel extends BaseView {
    /**
     * List callback for recommendations; it adds nothing to BaseListView.
     */
    public interface SearchRecommendCallback<T> extends BaseListView<T> {

    }
}
