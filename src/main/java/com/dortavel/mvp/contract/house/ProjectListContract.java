/*
 * Joins a project search presenter, which searches by key and loads, saves and clears search
 * history, with a view that receives each result page.
 */
package com.dortavel.mvp.contract.house;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.ProjectEntity;

import java.util.ArrayList;

public class ProjectListContract {

    public interface ProjectListView extends MvpUi {
        /**
         * isLoadMore tells whether data is a further page, and hasMore whether more pages can
         * follow.
         */
        void updateListDate(ArrayList<ProjectEntity> data, boolean isLoadMore, boolean hasMore);

        Context getContext();
    }

    public interface ProjectListPresenter extends MvpPresenter {
        void searchHouses(String key);

        void loadHistory();

        void clearHistory();

        void saveHistory(String key);
    }
}
