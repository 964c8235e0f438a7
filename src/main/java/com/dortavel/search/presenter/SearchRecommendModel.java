package com.dortavel.search.presenter;

import com.dortavel.base.mvp.contract.BaseListView;
import com.dortavel.base.mvp.contract.BaseView;

public interface SearchRecommendModel extends BaseView {
    /**
     * Parses one page; more appends to the held results instead of replacing them.
     */
    void handleResponse(String data, boolean more, boolean fromCache);

    int getCount();

    /**
     * List callback for recommendations; it adds nothing to BaseListView.
     */
    public interface SearchRecommendCallback<T> extends BaseListView<T> {

    }
}
