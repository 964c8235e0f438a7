package com.dortavel.circle.contract;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.circle.ChildCommunityEntity;
import com.dortavel.entity.circle.ParentCommunityEntity;

import java.util.ArrayList;

/*
* 小区列表相关的MVP接口声明
*
* */
public interface CommunityListContract {
    /**
     * Types nested in an interface are implicitly public and static, so these need no modifiers to
     * be used outside the package.
     */
    interface CommunityListPresenter extends MvpPresenter {

        /**
         * classificationJson is the cached category list; onlyPost keeps only circles a post may
         * go to.
         */
        void loadCommunities(String classificationJson, boolean onlyPost);

        /**
         * Toggles the collect mark of the child circle.
         */
        void collectCommunity(ChildCommunityEntity community);
    }

    interface CommunityListView extends MvpUi {

        void showParentList(ArrayList<ParentCommunityEntity> communities);

        /**
         * Called once a collect toggle has been answered.
         */
        void onChildDataLoaded();

        void showError(final String message);

        /**
         * Exposes the hosting support Fragment so the presenter can act through it.
         */
        Fragment getFragment();

        Context getContext();
    }
}
