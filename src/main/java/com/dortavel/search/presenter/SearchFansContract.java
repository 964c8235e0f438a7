package com.dortavel.search.presenter;

import com.dortavel.base.mvp.contract.BaseListView;
import com.dortavel.base.mvp.contract.BaseView;

public interface SearchFansContract extends BaseView {
    void loadRecentInvites(int userId);
    public interface SearchFansCallback<T> extends BaseListView<T> {
        /**
         * Called after the recent-invite section has been rebuilt, so the view can refresh.
         */
        void onRecentChanged();
    }
}
