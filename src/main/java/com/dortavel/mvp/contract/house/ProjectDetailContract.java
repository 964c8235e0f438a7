/*
 * Declares a project detail page. The presenter receives a type and id, then loads the project,
 * toggles favorite, shares, opens the album and cancels requests. The view fills in title, html
 * detail, album, location, sale state, attention and recommendations, and shows or hides loading.
 */
package com.dortavel.mvp.contract.house;

import android.app.Activity;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.house.ProjectInfo;

import java.util.List;

public interface ProjectDetailContract {
    interface ProjectDetailPresenter extends MvpPresenter {
        /**
         * type: 0 new house, 1 second-hand; id: the project id.
         */
        void setArguments(int type, int id);

        /**
         * Takes no arguments, so the project it loads comes from state held by the presenter, such
         * as the values given to setArguments.
         */
        void loadProject();

        void toggleFavorite();

        void share();

        void openAlbum();

        void onStop();

        void cancelRequests();
    }

    interface ProjectDetailView extends ContextView {
        void setTitle(String city);

        void setRefresh(boolean b);

        void setDetailUrl(String html);

        void setAlbum(String placeImg);

        void setLocation(String location);

        /**
         * Hands the loaded ProjectInfo back to the view to keep.
         */
        void saveApiData(ProjectInfo projectInfo);

        /**
         * Takes three strings for the sale state: a context text, a price span text and the
         * developers.
         */
        void setSaleState(String context, String spanPrice, String developers);

        void setAttention(boolean b);

        void setAlbumCount(int count);

        void setGroupRecommend(List<ProjectInfo.Item> recommend);

        Activity getActivity();

        void dismissLoadingDialog();

        void toast(String message);

        void showLoadingDialog();
    }
}
