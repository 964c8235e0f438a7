package com.dortavel.circle.contract;

import android.app.Activity;
import android.content.Intent;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.entity.messagenotify.AtEntity;

import java.util.ArrayList;
import java.util.List;

public class AtContract {
    public interface AtPresenter extends MvpPresenter {

        void loadData();

        void onItemClick(int position);

        void handleIntent( Intent intent);

        /**
         * This overload also receives an AtEntity list, and the one-argument form receives none.
         */
        void handleIntent( Intent intent, ArrayList<AtEntity> atEntities);

        /**
         * The post, its text, its images and a type code all arrive in one call.
         */
        void sendPost(PostEntity postEntity, String des, List<PostImage> imageList, int type);

        void setAtList(ArrayList<AtEntity> atEntities, String from);
    }

    public interface AtView extends MvpUi {
        /**
         * Narrowed to Activity, so the presenter can use activity-only calls through it.
         */
        Activity getContext();

        void insertAt(String name, String commentId);

        void refreshPhotoList();
    }
}
