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

        void onChildCommunitySelected(ChildCommunityEntity community);

        void loadCommunities(String sText, boolean isLoading);
    }

    interface CommunityListView extends MvpUi {

        void showMessage(final String message);

        void showCommunities(ArrayList<ParentCommunityEntity> communities);

        /**
         * Exposes the hosting support Fragment so the presenter can act through it.
         */
        Fragment getFragment();

        void showEmpty();

        Context getContext();
    }
}
