/*
 * Pairs a presenter that lists a project's sources by project id and sell state, refreshing or
 * loading more, with a view that updates items and empty and no-more-data states.
 */
package com.dortavel.mvp.contract.house;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.house.ProjectSourceItem;

import java.util.List;

public interface ProjectSourceContract {
    interface ProjectSourcePresenter extends MvpPresenter {
        /**
         * Takes the project id and sell state the listing is for.
         */
        void setArguments(int projectId, int sellState);

        void refresh();

        void loadMore();
    }

    interface ProjectSourceView extends MvpUi {

        void setNoMoreData(boolean hasData);

        /**
         * isRefresh tells the view whether items are a refreshed first page.
         */
        void updateData(List<ProjectSourceItem> items, boolean isRefresh);

        void updateEmptyView();

        void resetViewState();

        Context getContext();

        void toast(String str);


    }
}
