/*
 * Pairs a presenter that loads a community's group chat list page by page with a view that shows
 * the loading, empty, failed, network-error and no-more-data states.
 */
package com.dortavel.circle.contract;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.module.circle.GroupListAdapter;

/**
 * Contract for the circle's group chat list.
 */
public class CircleContract {
    public interface CirclePresenter extends MvpPresenter {

        void onStart();

        /**
         * pageStart picks the page to fetch, and communityId picks the community whose chats are
         * listed.
         */
        void loadChatList(int pageStart, int communityId);

        void release();
    }

    public interface CircleView extends ContextView {

        void hideLoading();

        void setLoadMoreEnabled(boolean loadMoreEnable);

        void showEmptyState();

        void showLoadFailed(String error);

        void showNetworkError();

        void showNoMoreData();

        void showMessage(String msg);

        /**
         * Returns a GroupListAdapter, so the presenter reaches the shown list through the view.
         */
        GroupListAdapter getFragment();
    }
}
