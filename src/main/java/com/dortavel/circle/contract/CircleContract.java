package com.dortavel.circle.contract;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.module.circle.GroupListAdapter;

/**
 * Contract for the circle list screen.
 */
public class CircleContract {
    public interface CirclePresenter extends MvpPresenter {

        void loadData();

        void onItemClick(int groupId, int commentNum);

    }

    public interface CircleView extends ContextView {

        void setTitle(String city);

        void setLoadingVisible(boolean b);

        void showEmpty();

        void hideLoading();

        /**
         * Despite its name, this returns a GroupListAdapter, not a fragment.
         */
        GroupListAdapter getFragment();

        void refreshList();
    }
}
