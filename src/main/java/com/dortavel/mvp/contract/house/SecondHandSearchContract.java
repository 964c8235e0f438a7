/*
 * Joins a second-hand house search presenter with its view. The presenter suggests matches for a
 * keyword, pages results for a project name and toggles favorites by position. The view shows
 * suggestions, results, empty state, load-more and a loading dialog.
 */
package com.dortavel.mvp.contract.house;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.SecondHandHouseSearchEntity;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;

import java.util.ArrayList;

public class SecondHandSearchContract {
    public interface SecondHandSearchPresenter extends MvpPresenter {
        void searchHouses(String keyword);

        /**
         * Takes the list position of the row to toggle.
         */
        void toggleFavorite(int position);

        /**
         * Both loadFirstPage and loadNextPage take the project name the pages are for.
         */
        void loadFirstPage(String projectName);

        void loadNextPage(String projectName);
    }

    public interface SecondHandSearchView extends ContextView {
        void autoSearchNotifyDataSetChanged(ArrayList<SecondHandHouseSearchEntity> autoSearchResult);

        void showEmptyView(boolean isEmpty);

        void secondHandHouseListNotifyDataSetChanged(ArrayList<SecondHouseSearchProjectDataEntity> resultList);

        void pullLoadEnable(boolean enable);

        /**
         * createLoadingDialog and cancleLoadingDialog open and close the loading dialog around a
         * load.
         */
        void createLoadingDialog();

        void stopLoad();

        void cancleLoadingDialog();
    }
}
