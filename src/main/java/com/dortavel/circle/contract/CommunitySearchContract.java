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
     * Extends BaseModel, not MvpPresenter. Search results reach the caller through SearchCallback
     * rather than through a view.
     */
    interface CommunitySearchPresenter extends BaseModel {

        void clearHistory(final Context context);

        void loadHistory();

        void searchCommunity( Context context,  String keyWord, int page,  SearchCallback callback);

        void saveHistory(final Context context, String keyword, String cityName);

        /**
         * There are three outcome paths: data with an isLoadData flag, a thrown exception, or a
         * plain message.
         */
        interface SearchCallback {
            void onSuccess(ArrayList<SelectCommunityEntity> data, boolean isLoadData);

            void onException(Exception e);

            void onMessage(String message);
        }


    }

    interface CommunitySearchView extends ContextView {
        void onSwitchEditSearch();

        void resetListView();

        /**
         * Carries the data together with two separate flags for success and for whether there is
         * data.
         */
        void onParseSelectCommunitySuccess(ArrayList<SelectCommunityEntity> selectCommunityEntities, boolean success, boolean hasData);

        String getEditText();

        void notifyException();

        void toast(String sb);
    }

    /**
     * Extends MvpPresenter, so implementations take the presenter role whatever the name says.
     */
    interface CommunitySearchListView extends MvpPresenter {
        void onLoadMore();

        void onSearch( String key);

        void onDataLoaded(boolean hasData, int count);

        void onClear();

        void onDestroy();
    }
}
