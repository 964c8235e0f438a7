package com.dortavel.search.presenter;

import com.dortavel.base.mvp.contract.BaseListView;
import com.dortavel.base.mvp.contract.BaseView;

public interface SearchInviteContract extends BaseView {
    /**
     * List callback for invite search; it adds nothing to BaseListView.
     */
    public interface SearchInviteCallback<T> extends BaseListView<T> {

    }
}
