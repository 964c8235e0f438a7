package com.dortavel.circle.contract;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.utils.circle.CommunityTab;
import com.dortavel.widget.smarttablayout.utils.v4.b_2;

public class TabContract {

    public interface TabView extends MvpUi {

        /**
         * The adapter and the tab array arrive together, so the view builds all of its tabs in one
         * call.
         */
        void setupTabs(b_2 pagerAdapter, CommunityTab[] tabs);

        Context getContext();
    }

    public interface TabPresenter extends MvpPresenter {

        /**
         * The only hook the presenter declares, so visibility changes must be forwarded by the
         * view.
         */
        void setUserVisible(final boolean isVisible);
    }
}
