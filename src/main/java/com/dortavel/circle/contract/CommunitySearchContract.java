/*
 * Declares three interfaces for a community search. CommunitySearchPresenter extends BaseModel and
 * runs keyword queries, reporting through SearchCallback. CommunitySearchView shows results,
 * resets the list and toasts. CommunitySearchListView extends MvpPresenter and takes the user's
 * typing, edit clicks and page requests.
 */
package com.dortavel.circle.contract;

import android.content.Context;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.circle.SelectCommunityEntity;

import java.util.ArrayList;

/**
 * 小区搜索界面相关MVP
 */
public interface CommunitySearchContract {
    /**
     * The model: finds communities near the stored location by keyword.
     */
    interface CommunitySearchPresenter extends BaseModel {

        void setContext(Context context);

        /**
         * Prepares the first, keyword-less query for the given kind of place.
         */
        void loadDefaultCommunities(Context context, String keyword, String typeName);

        /**
         * Returns nothing; results reach the caller only through the given callback, and page
         * picks which page of matches is asked for.
         */
        void queryCommunities(Context context, String keyWord, int page, SearchCallback callback);

        void onLocationChanged(Context context, String latitude, String longtitude);

        void initDao(Context context);

        void onDestroy();

        void release();

        /**
         * Three outcomes: onSuccess with the found entities and an isWorkTown flag, onFail with a
         * message, or onException with the thrown exception.
         */
        interface SearchCallback {
            void onSuccess(ArrayList<SelectCommunityEntity> data, boolean isWorkTown);

            void onFail(String message);

            void onException(Exception e);
        }
    }

    interface CommunitySearchView extends ContextView {
        void onSwitchEditSearch();

        void resetListView();

        /**
         * Besides the entities, takes isRefresh and canLoadMore, so the view knows how to apply
         * the page and whether more can follow.
         */
        void onParseSelectCommunitySuccess(ArrayList<SelectCommunityEntity> selectCommunityEntities, boolean isRefresh, boolean canLoadMore);

        /**
         * Lets the presenter read the current search text from the view.
         */
        String getEditText();

        void notifyException();

        void toast(String message);
    }

    /**
     * The presenter the location picker talks to.
     */
    interface CommunitySearchListView extends MvpPresenter {
        void loadInitialData();

        /**
         * refresh and page together choose which page of results to request.
         */
        void searchCommunities(boolean refresh, int page);

        void onEditSearchClick();

        void onTextChanged(String text);

        void syncKeyword();
    }
}
